package com.calvero.client.website.user.view

import app.contract.SdkCallbacks

/**
 * Account side of the login screens (the model parameter of their CommonLoginPresenter).
 */
interface CommonLoginView : SdkCallbacks.AccountCallback
