/*
 * Starts the app: fetches the activity's SessionViewModel and hands it to DalvivexRoot as the
 * whole screen's content.
 */
package com.dalvivex.jobboard

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.dalvivex.jobboard.ui.DalvivexRoot
import com.dalvivex.jobboard.ui.SessionViewModel

/** The launcher activity: shows the app's root with the activity's session. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider keeps the same SessionViewModel across configuration changes, so its
        // database and signed-in user survive a rotation.
        val session = ViewModelProvider(this)[SessionViewModel::class.java]
        setContent { DalvivexRoot(session) }
    }
}
