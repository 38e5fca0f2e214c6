/*
 * Names the three continue-flow strings that lint accepts wherever this annotation marks a String;
 * the values are hyphenated, so callers must match them exactly.
 */
package com.zalviren.carbon.provider.enums

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
    ContinueFlowType.LOGIN,
    ContinueFlowType.CLAIM_GHOST,
    ContinueFlowType.SIGN_UP
)
annotation class ContinueFlowType {
    companion object {
        const val LOGIN = "login"
        const val CLAIM_GHOST = "claim-ghost"
        const val SIGN_UP = "sign-up"
    }
}
