package com.calvero.client.website.user

import app.contract.SdkCallbacks

/**
 * Account side of the platform login flow that LoginManager drives without a screen of its own
 * (the presenter's model parameter).
 */
interface ILoginView<T : SdkCallbacks.SessionCallback> : SdkCallbacks.AccountCallback
