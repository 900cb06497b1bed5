/*
 * Suspending wrapper that loads the HTML template and returns nothing.
 */
package app.newsdetail

import template.HtmlTemplateSource

suspend fun getHtmlTemplate() {
    HtmlTemplateSource.loadTemplate()
}
