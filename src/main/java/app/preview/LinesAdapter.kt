/*
 * A RecyclerView adapter that shows one row per string in a fixed list, inflating a text-line
 * binding for each holder and writing the string into it.
 */
package app.preview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemTextLineBinding

class LinesAdapter(
    val lines: List<String>
) : RecyclerView.Adapter<LinesAdapter.LineViewHolder>() {

    class LineViewHolder(val binding: ItemTextLineBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(text: String) {
            binding.textLine.text = text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        return LineViewHolder(
            ItemTextLineBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        holder.bind(lines[position])
    }

    override fun getItemCount(): Int {
        // The count is read from the list on each call, and no notify calls are made, so the list
        // is expected to stay unchanged after the adapter is set.
        return lines.size
    }
}
