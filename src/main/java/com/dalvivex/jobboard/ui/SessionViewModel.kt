package com.dalvivex.jobboard.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dalvivex.jobboard.data.local.JobBoardDatabase
import com.dalvivex.jobboard.data.local.UserEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

/** The session: owns the database and holds the signed-in user, if any. */
class SessionViewModel(application: Application) : AndroidViewModel(application) {
    private val database = JobBoardDatabase.open(application)
    val dao = database.dao()
    private val signedIn = MutableStateFlow<UserEntity?>(null)
    val user: StateFlow<UserEntity?> = signedIn

    /** Signs in the user stored under [email], or stores a new one. */
    fun signIn(name: String, email: String) {
        signedIn.value = dao.userByEmail(email)
            ?: UserEntity(UUID.randomUUID().toString(), name, email).also(dao::insertUser)
    }

    fun signOut() {
        signedIn.value = null
    }

    override fun onCleared() = database.close()
}
