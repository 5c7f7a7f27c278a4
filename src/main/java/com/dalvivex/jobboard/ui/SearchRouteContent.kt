/*
 * Renders SearchScreen for the current user and lets it open a job's detail route by id. invoke
 * reads the user's id, then fetches or builds the navigation lambda in a replace group keyed on
 * the controller instance, then draws the screen. Trace events bracket the whole call only while
 * tracing is in progress.
 */
package com.dalvivex.jobboard.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvivex.jobboard.data.local.UserEntity
import com.dalvivex.jobboard.ui.screens.SearchScreen

internal class SearchRouteContent(
    private val nav: NavHostController,
    private val userDelegate: State<UserEntity?>,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Starts a trace span only when tracing is active; the matching end call uses the same
        // check.
        if (isTraceInProgress()) {
            traceEventStart(
                -1373698999,
                changed,
                -1,
                "com.dalvivex.jobboard.ui.DalvivexRoot.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Navigation.kt:147)"
            )
        }
        // A null user throws IllegalStateException here, before any composer group is touched.
        val userId = currentUser(userDelegate).id
        composer.startReplaceGroup(1637220096)
        val navChanged = composer.changedInstance(nav)
        // On the first pass this yields Composer.Empty; later passes return whatever
        // updateRememberedValue stored in this slot.
        var remembered = composer.rememberedValue()
        if (navChanged || remembered === Composer.Empty) {
            remembered = { id: String -> nav.navigate(Routes.jobDetail(id)) }
            composer.updateRememberedValue(remembered)
        }
        // The slot holds an untyped value, so it is cast back; it can only be the lambda stored
        // just above under this group key.
        @Suppress("UNCHECKED_CAST")
        val onOpenJobDetail = remembered as (String) -> Unit
        composer.endReplaceGroup()
        // onOpenJobDetail keeps its identity across recompositions while nav is unchanged, so
        // SearchScreen sees a stable parameter.
        SearchScreen(
            userId = userId,
            onOpenJobDetail = onOpenJobDetail,
            modifier = null,
            composer = composer,
            changed = 0,
            mask1 = 4,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
