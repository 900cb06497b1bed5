/*
 * Holds an items list that must be assigned before it is read.
 */
package app.tasks2

import sqlite.ItemListTask

class ItemListHolder : ItemListTask {
    lateinit var items: ArrayList<Any>
}
