/*
 * Renders the notifications destination for the current user. Unlike the other routes it needs no
 * navigation controller and caches no callback, so it opens no replace group. It only reads the
 * user's id and draws NotificationsScreen inside an optional trace span.
 */
package com.dalvivex.jobboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.dalvivex.jobboard.data.local.UserEntity
import com.dalvivex.jobboard.ui.screens.NotificationsScreen

/**
 * Holds only the user state; this destination does no navigation.
 */
internal class NotificationsRouteContent(
    private val userDelegate: State<UserEntity?>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -634052850,
                changed,
                -1,
                "com.dalvivex.jobboard.ui.DalvivexRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Navigation.kt:162)"
            )
        }
        // The user id is resolved while the arguments are built, so a null user throws before
        // NotificationsScreen runs.
        NotificationsScreen(
            userId = currentUser(userDelegate).id,
            modifier = null,
            composer = composer,
            changed = 0,
            mask1 = 2,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
