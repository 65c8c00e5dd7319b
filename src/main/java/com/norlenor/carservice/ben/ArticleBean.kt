package com.norlenor.carservice.ben

/**
 * One page of articles; records may be null.
 */
data class ArticleBean(val records: MutableList<ArticleListBean>?)
