package music

/** The music task types. */
typealias BaseMusicTask = music.task.BaseMusicTask

typealias MusicTaskListener = music.task.MusicTaskListener
