package com.calvero.client.website.user

import app.contract.SdkCallbacks

/**
 * Session side of the platform login flow that LoginManager drives without a screen of its own
 * (the presenter's view parameter); results are handled in the presenter (embedded mode).
 */
interface LoginActivity : SdkCallbacks.SessionCallback
