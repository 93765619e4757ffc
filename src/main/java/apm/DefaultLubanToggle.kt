package apm

import apms.LubanApmsToggle

/** The monitor toggles used while the remote config has none. */
object DefaultLubanToggle {

    fun defaultToggle(): LubanApmsToggle = LubanApmsToggle()

    fun defaultApmsToggle(): LubanApmsToggle = defaultToggle()
}
