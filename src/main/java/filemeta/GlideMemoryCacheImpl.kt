package filemeta

import base.GlideMemoryCacheListener

/** The storage monitor's image cache hook. */
object GlideMemoryCacheImpl : GlideMemoryCacheListener
