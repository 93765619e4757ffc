/*
 * Every button works on one folder under the app's cache directory, which the folder getter
 * recreates on each access. Each write and clear redraws the tree into the same text view that
 * read-back fills, so the view always shows the latest action's output.
 */
package com.dalveren.foody.driver.filecache

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.FileCacheTestBinding
import java.io.File

/**
 * Exercises the app's file cache folder: A to C write cache files of growing size (1 KB, 100 KB, 1 MB), D reads
 * them back, E clears them; the tree button lists the folder.
 */
class FileCacheTestActivity : AppCompatActivity() {

    private lateinit var binding: FileCacheTestBinding

    /**
     * Because mkdirs runs on every read of this property, the folder exists again right after
     * clear deletes it.
     */
    private val folder: File get() = File(cacheDir, FOLDER).apply { mkdirs() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FileCacheTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.triggerA.setOnClickListener { write("a.bin", 1024) }
        binding.triggerB.setOnClickListener { write("b.bin", 100 * 1024) }
        binding.triggerC.setOnClickListener { write("c.bin", 1024 * 1024) }
        binding.triggerD.setOnClickListener { readBack() }
        binding.triggerE.setOnClickListener { clear() }
        binding.triggerFileTree.setOnClickListener { showTree() }
    }

    private fun write(name: String, size: Int) {
        // Overwrites any file of the same name with a repeating byte pattern of exactly size
        // bytes.
        File(folder, name).writeBytes(ByteArray(size) { (it % 251).toByte() })
        showTree()
    }

    private fun readBack() {
        // A null listing becomes empty, and sorting by name keeps the order a.bin, b.bin, c.bin.
        val files = folder.listFiles().orEmpty().sortedBy { it.name }
        binding.filePreviewText.text =
            if (files.isEmpty()) "no cache files" else files.joinToString("\n") { "${it.name}: read ${it.readBytes().size} bytes" }
    }

    private fun clear() {
        // Removes the folder itself; showTree reads folder again, which recreates it, so the tree
        // then shows only the root.
        folder.deleteRecursively()
        showTree()
    }

    private fun showTree() {
        val root = folder
        // Depth counts separators in the relative path plus one, except for the root: a.bin gives
        // 0 + 1 = 1 (two spaces), sub/x.bin gives 1 + 1 = 2. Sizes are appended for files only.
        binding.filePreviewText.text = root.walkTopDown().joinToString("\n") { file ->
            val depth = file.relativeTo(root).path.count { it == File.separatorChar } + if (file == root) 0 else 1
            "  ".repeat(depth) + (if (file == root) root.path else file.name) + if (file.isFile) " (${file.length()} B)" else ""
        }
    }

    private companion object {
        const val FOLDER = "file_cache_test"
    }
}
