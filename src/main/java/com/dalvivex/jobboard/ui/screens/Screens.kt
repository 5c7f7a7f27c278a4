package com.dalvivex.jobboard.ui.screens

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvivex.jobboard.data.local.*
import com.dalvivex.jobboard.ui.LocalJobBoardDao
import com.dalvivex.jobboard.ui.SessionViewModel

/** Runs [content] with the composer that a route content hands over. */
internal fun compose(composer: Composer, content: @Composable () -> Unit) {
    // The Compose compiler lowers a composable lambda to a (Composer, Int) -> Unit.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, 1)
}

/** The modifier a screen was given, or the default where [bit] of [mask1] is set. */
private fun Modifier?.orDefault(mask1: Int, bit: Int): Modifier = if (mask1 and bit != 0) Modifier else this ?: Modifier

private val padded = Modifier.padding(16.dp)
private val spaced = Arrangement.spacedBy(8.dp)

/** The job list that the list screens share: a card a job, tapped to open its detail. */
@Composable
private fun JobList(jobs: List<JobEntity>, onOpenJobDetail: (String) -> Unit, modifier: Modifier) {
    if (jobs.isEmpty()) return Text("No jobs here", modifier.then(padded))
    LazyColumn(modifier, contentPadding = PaddingValues(16.dp), verticalArrangement = spaced) {
        items(jobs, key = { it.id }) { job ->
            Card(onClick = { onOpenJobDetail(job.id) }, Modifier.fillMaxWidth()) {
                Column(padded) {
                    Text(job.title, style = MaterialTheme.typography.titleMedium)
                    Text("${job.company} · ${job.location}")
                }
            }
        }
    }
}

/** A screen of [JobList] over the jobs that [query] reads when the screen opens. */
private fun jobListScreen(
    composer: Composer,
    modifier: Modifier,
    onOpenJobDetail: (String) -> Unit,
    query: JobBoardDao.() -> List<JobEntity>,
) = compose(composer) {
    val dao = LocalJobBoardDao.current
    JobList(remember { dao.query() }, onOpenJobDetail, modifier)
}

/** Home: every job on the board. */
fun HomeScreen(
    userId: String, onOpenJobDetail: (String) -> Unit, modifier: Modifier?, composer: Composer, changed: Int, mask1: Int,
) = jobListScreen(composer, modifier.orDefault(mask1, 4), onOpenJobDetail) { jobs() }

/** Search: the jobs whose title, company or location contain the query, ignoring case. */
fun SearchScreen(
    userId: String, onOpenJobDetail: (String) -> Unit, modifier: Modifier?, composer: Composer, changed: Int, mask1: Int,
) = compose(composer) {
    val dao = LocalJobBoardDao.current
    var query by remember { mutableStateOf("") }
    Column(modifier.orDefault(mask1, 4)) {
        OutlinedTextField(query, { query = it }, padded.fillMaxWidth(), label = { Text("Title, company or location") })
        // SQLite's LIKE ignores the case of ASCII letters.
        JobList(remember(query) { dao.search("%${query.trim()}%") }, onOpenJobDetail, Modifier)
    }
}

/** Saved: the user's saved jobs. */
fun SavedScreen(
    userId: String, onOpenJobDetail: (String) -> Unit, modifier: Modifier?, composer: Composer, changed: Int, mask1: Int,
) = jobListScreen(composer, modifier.orDefault(mask1, 4), onOpenJobDetail) { savedJobs(userId) }

/** Applications: the jobs the user applied to. */
fun ApplicationsScreen(
    userId: String, onOpenJobDetail: (String) -> Unit, modifier: Modifier?, composer: Composer, changed: Int, mask1: Int,
) = jobListScreen(composer, modifier.orDefault(mask1, 4), onOpenJobDetail) { appliedJobs(userId) }

/** Notifications: the user's notifications, newest first. */
fun NotificationsScreen(userId: String, modifier: Modifier?, composer: Composer, changed: Int, mask1: Int) =
    compose(composer) {
        val dao = LocalJobBoardDao.current
        val notifications = remember { dao.notifications(userId) }
        Column(modifier.orDefault(mask1, 2).then(padded), verticalArrangement = spaced) {
            if (notifications.isEmpty()) Text("No notifications yet")
            notifications.forEach { Text(it.text) }
        }
    }

/** Profile: the signed-in user, the way to the CV builder, and sign-out. */
fun ProfileScreen(
    session: SessionViewModel, onOpenCvBuilder: () -> Unit, modifier: Modifier?, composer: Composer, changed: Int, mask1: Int,
) = compose(composer) {
    val user = session.user.collectAsState().value ?: return@compose
    Column(modifier.orDefault(mask1, 4).then(padded), verticalArrangement = spaced) {
        Text(user.name, style = MaterialTheme.typography.headlineSmall)
        Text(user.email)
        Button(onOpenCvBuilder) { Text("CV builder") }
        Button(session::signOut) { Text("Sign out") }
    }
}

private val cvFields = listOf("Summary", "Experience", "Education", "Skills")

/** CV builder: the user's CV fields, filled from what was saved; Save stores them and goes back. */
fun CvBuilderScreen(
    userId: String, onBack: () -> Unit, modifier: Modifier?, composer: Composer, changed: Int, mask1: Int,
) = compose(composer) {
    val dao = LocalJobBoardDao.current
    val values = remember {
        val cv = dao.cv(userId)
        listOf(cv?.summary, cv?.experience, cv?.education, cv?.skills).map { mutableStateOf(it.orEmpty()) }
    }
    Column(modifier.orDefault(mask1, 4).then(padded), verticalArrangement = spaced) {
        cvFields.zip(values).forEach { (label, value) ->
            OutlinedTextField(value.value, { value.value = it }, label = { Text(label) })
        }
        Button({
            val (summary, experience, education, skills) = values.map { it.value }
            dao.saveCv(CvEntity(userId, summary, experience, education, skills))
            onBack()
        }) { Text("Save") }
    }
}

/** A job's detail, with Save (again to remove) and Apply (once) for the user. */
@Composable
fun JobDetailScreen(jobId: String, userId: String) {
    val dao = LocalJobBoardDao.current
    val job = remember(jobId) { dao.job(jobId) } ?: return Text("No such job", padded)
    var saved by remember { mutableStateOf(dao.isSaved(userId, jobId)) }
    var applied by remember { mutableStateOf(dao.hasApplied(userId, jobId)) }
    Column(padded, verticalArrangement = spaced) {
        Text(job.title, style = MaterialTheme.typography.headlineSmall)
        Text(job.company, style = MaterialTheme.typography.titleMedium)
        Text(job.location)
        Text(job.description)
        Button({
            SavedJobEntity(userId, jobId).let { if (saved) dao.unsave(it) else dao.save(it) }
            saved = !saved
        }) { Text(if (saved) "Saved ✓" else "Save") }
        Button({
            dao.insertApplication(ApplicationEntity(userId, jobId))
            dao.insertNotification(NotificationEntity(userId = userId, text = "You applied to ${job.title} at ${job.company}"))
            applied = true
        }, enabled = !applied) { Text(if (applied) "Applied" else "Apply") }
    }
}

/** Asks for a name and an email; signs in only when both are given. */
@Composable
fun SignInScreen(onSignIn: (name: String, email: String) -> Unit) {
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var refused by remember { mutableStateOf(false) }
    Column(padded, verticalArrangement = spaced) {
        OutlinedTextField(name, { name = it }, label = { Text("Name") })
        OutlinedTextField(email, { email = it }, label = { Text("Email") })
        if (refused) Text("Enter your name and email", color = MaterialTheme.colorScheme.error)
        Button(onClick = {
            refused = name.isBlank() || email.isBlank()
            if (!refused) onSignIn(name.trim(), email.trim())
        }) { Text("Sign in") }
    }
}
