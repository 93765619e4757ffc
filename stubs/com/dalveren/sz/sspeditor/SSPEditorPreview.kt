/* Stand-in for the SSP video editor engine (native, not served): the view the engine renders into. */
package com.dalveren.sz.sspeditor

import android.content.Context
import android.view.View

class SSPEditorPreview(context: Context) : View(context)
