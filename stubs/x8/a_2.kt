/* Stand-in for MPAndroidChart's colour template, under the short name the app calls (x8.a_2.f): chart colours. */
package x8

object a_2 {
    @JvmField
    val f = intArrayOf(0xFF2ECC71.toInt(), 0xFFF1C40F.toInt(), 0xFFE74C3C.toInt(), 0xFF3498DB.toInt())
}
