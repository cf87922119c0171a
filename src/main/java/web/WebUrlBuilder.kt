package web

/** The name the channel builds its FAQ submit page under. */
typealias WebUrlBuilder = h5.UrlHelper
