package com.calvero.client.ui.mvp

/**
 * The MVP view contract is View2 (loading, data, toast); presenters and contracts name it under
 * these names.
 */
typealias MvpView = View2
typealias View = View2
typealias BaseView = View2
typealias IView = View2
