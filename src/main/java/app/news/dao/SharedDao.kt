/*
 * Interface with no members, so implementing it requires no methods at all.
 */
package app.news.dao

interface SharedDao {
}
