package database

import app.database.DatabaseFactory
import app.login.AppContext

/**
 * Opens each driver's [UserDatabase] ("user_<uid>") on first use and keeps it for the life of the
 * process; there is none while no driver is signed in.
 */
object DatabaseProvider {

    val instance: DatabaseProvider get() = this

    private val databases = HashMap<String, UserDatabase>()

    fun getUserDb(): UserDatabase? {
        val id = AppContext.loginState().getUserId()
        if (id.isEmpty()) return null
        return synchronized(databases) {
            databases.getOrPut(id) { DatabaseFactory.createBuilder(UserDatabase::class.java, "user_$id").build() }
        }
    }

    fun userDb(): UserDatabase? = getUserDb()

    fun getDatabase(): UserDatabase? = getUserDb()

    fun get(): UserDatabase? = getUserDb()

    object DatabaseHolder {
        val db: UserDatabase? get() = getUserDb()
    }
}
