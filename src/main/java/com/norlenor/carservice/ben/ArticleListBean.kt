package com.norlenor.carservice.ben

/**
 * articleUrl is opened as the article's page.
 */
data class ArticleListBean(val id: Int, val title: String?, val articleUrl: String?)
