/*
 * Defines the board's Room tables, the DAO that the screens query, and the database that holds
 * them. SessionViewModel opens the database through open, and the screens reach its DAO through
 * LocalJobBoardDao; queries run synchronously on the caller's thread. Sample jobs are written only
 * when the database file is created, so a fresh install starts with four jobs and no users.
 */
package com.dalvivex.jobboard.data.local

import android.content.Context
import androidx.room.*
import androidx.sqlite.db.SupportSQLiteDatabase

/** A user of the board; the email tells users apart. */
@Entity(tableName = "users", indices = [Index("email", unique = true)])
data class UserEntity(@PrimaryKey val id: String, val name: String, val email: String)

/** A job on the board. */
@Entity(tableName = "jobs")
data class JobEntity(
    @PrimaryKey val id: String,
    val title: String,
    val company: String,
    val location: String,
    val description: String,
)

/** A job that a user saved. */
@Entity(tableName = "saved_jobs", primaryKeys = ["userId", "jobId"])
data class SavedJobEntity(val userId: String, val jobId: String)

/** A user's application to a job. */
@Entity(tableName = "applications", primaryKeys = ["userId", "jobId"])
data class ApplicationEntity(val userId: String, val jobId: String)

/** A notification for a user; a later one has a greater id. */
@Entity(tableName = "notifications")
data class NotificationEntity(@PrimaryKey(autoGenerate = true) val id: Long = 0, val userId: String, val text: String)

/** A user's CV; saving again replaces it. */
@Entity(tableName = "cvs")
data class CvEntity(
    @PrimaryKey val userId: String,
    val summary: String,
    val experience: String,
    val education: String,
    val skills: String,
)

/** Reads and writes the board's data; the database allows it on the main thread. */
@Dao
interface JobBoardDao {
    /**
     * The unique index on email means this finds at most one user; SessionViewModel calls it
     * before insertUser, so a returning email signs in the stored user.
     */
    @Query("SELECT * FROM users WHERE email = :email")
    fun userByEmail(email: String): UserEntity?

    @Insert
    fun insertUser(user: UserEntity)

    /**
     * Sorting by title gives Home the order Android Developer, Backend Engineer, Data Analyst,
     * Product Designer for the sample jobs.
     */
    @Query("SELECT * FROM jobs ORDER BY title")
    fun jobs(): List<JobEntity>

    /**
     * Null when no job has this id; JobDetailScreen then shows "No such job".
     */
    @Query("SELECT * FROM jobs WHERE id = :id")
    fun job(id: String): JobEntity?

    @Query("SELECT * FROM jobs WHERE title LIKE :pattern OR company LIKE :pattern OR location LIKE :pattern ORDER BY title")
    fun search(pattern: String): List<JobEntity>

    /**
     * The join keeps only jobs with a saved_jobs row for this user; the unqualified id and jobId
     * each exist in just one of the two tables.
     */
    @Query("SELECT jobs.* FROM jobs JOIN saved_jobs ON id = jobId WHERE userId = :userId ORDER BY title")
    fun savedJobs(userId: String): List<JobEntity>

    /**
     * The composite key allows one row per user and job, so the count is 0 or 1, which Room reads
     * as false or true.
     */
    @Query("SELECT COUNT(*) FROM saved_jobs WHERE userId = :userId AND jobId = :jobId")
    fun isSaved(userId: String, jobId: String): Boolean

    @Insert
    fun save(savedJob: SavedJobEntity)

    @Delete
    fun unsave(savedJob: SavedJobEntity)

    @Query("SELECT jobs.* FROM jobs JOIN applications ON id = jobId WHERE userId = :userId ORDER BY title")
    fun appliedJobs(userId: String): List<JobEntity>

    @Query("SELECT COUNT(*) FROM applications WHERE userId = :userId AND jobId = :jobId")
    fun hasApplied(userId: String, jobId: String): Boolean

    @Insert
    fun insertApplication(application: ApplicationEntity)

    @Insert
    fun insertNotification(notification: NotificationEntity)

    /**
     * Ids are generated in increasing order, so sorting by id descending lists the newest
     * notification first.
     */
    @Query("SELECT * FROM notifications WHERE userId = :userId ORDER BY id DESC")
    fun notifications(userId: String): List<NotificationEntity>

    @Query("SELECT * FROM cvs WHERE userId = :userId")
    fun cv(userId: String): CvEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCv(cv: CvEntity)
}

/** The app's Room database, filled with the board's sample jobs when first created. */
@Database(
    entities = [
        UserEntity::class, JobEntity::class, SavedJobEntity::class, ApplicationEntity::class,
        NotificationEntity::class, CvEntity::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class JobBoardDatabase : RoomDatabase() {
    abstract fun dao(): JobBoardDao

    companion object {
        private val sampleJobs = listOf(
            arrayOf("j1", "Android Developer", "Nordwind Apps", "Berlin", "Build and ship our Kotlin apps."),
            arrayOf("j2", "Backend Engineer", "Cobalt Systems", "Remote", "Design services on the JVM."),
            arrayOf("j3", "Product Designer", "Lumen Studio", "Lisbon", "Shape flows from sketch to release."),
            arrayOf("j4", "Data Analyst", "Harbor Finance", "Hamburg", "Turn ledgers into reports."),
        )

        fun open(context: Context): JobBoardDatabase =
            Room.databaseBuilder(context, JobBoardDatabase::class.java, "jobboard.db")
                .allowMainThreadQueries()
                .addCallback(object : Callback() {
                    // Runs only when the database file is first created, not on later opens, so
                    // the samples are inserted once.
                    override fun onCreate(db: SupportSQLiteDatabase) = sampleJobs.forEach {
                        // Each array's five values bind in the jobs table's column order: id,
                        // title, company, location, description.
                        db.execSQL("INSERT INTO jobs VALUES (?, ?, ?, ?, ?)", it)
                    }
                })
                .build()
    }
}
