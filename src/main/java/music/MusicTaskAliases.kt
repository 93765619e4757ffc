package music

/** The music task types under the names the compose tasks use. */
typealias BaseMusicTask = music.task.BaseMusicTask

typealias MusicTaskListener = music.task.MusicTaskListener
