package com.dalveren.sz.math

import android.opengl.Matrix

/** A 4x4 transform in column-major order (OpenGL's), the identity unless given; camera frames carry it to the encoder. */
class SSZMatrix4(val values: FloatArray = FloatArray(16).also { Matrix.setIdentityM(it, 0) })
