package app.media.task

import mediatask.MediaTaskManager

// Relies on the default implementations declared by MediaTaskManager.Listener.
abstract class AbstractMediaTaskListener : MediaTaskManager.Listener
