/*
 * Fills a RecyclerView with category rows, each showing the category's theme at the user's
 * configured text size and a drawable looked up by the category's image name. A tap anywhere on a
 * row passes that category to the supplied listener. The text size is read from ConfigOptions in
 * onCreateViewHolder and kept in a field that onBindViewHolder unwraps with !!, so binding relies
 * on RecyclerView creating a holder first.
 */
package com.fenlera.com.saintebible_bds.verseByCategoryApp.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.fenlera.com.saintebible_bds.DL.ConfigOptions
import com.fenlera.com.saintebible_bds.R
import com.fenlera.com.saintebible_bds.verseByCategoryApp.entities.Category

class VerseCategoryAdapter(private val context : Context,
                           lista : MutableList<Category>,
                           private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<VerseCategoryAdapter.CategoryHolder>() {

    /**
     * Holds the list passed to the constructor itself, not a copy, and nothing here calls notify
     * methods when it changes.
     */
    private var categoryList : MutableList<Category>
    private var configOptions : ConfigOptions? = null
    private var textSize : Int? = null


    init {
        this.categoryList = lista
    }
    class CategoryHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var cvContainer : CardView = itemView.findViewById(R.id.cv)
        var txtTitulo: TextView = itemView.findViewById<TextView>(R.id.txtTitulo)
        var imgCategoria: ImageView = itemView.findViewById<ImageView>(R.id.ivImage)

        fun bind(item: Category, onItemClickListener: OnItemClickListener) {
             // The listener is set again on every bind, so a recycled holder always reports the
             // category it currently shows.
             itemView.setOnClickListener() {
                 onItemClickListener.onItemClick(item)
             }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.category_row, parent, false)
        // Reading the setting on each holder creation means the latest text size applies to every
        // row bound after that.
        configOptions = ConfigOptions(context)
        textSize = configOptions!!.textSize
        return CategoryHolder(v)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val item = categoryList.get(position)

        holder.txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize!!.toFloat())
        holder.txtTitulo.text = item.theme
        // Builds a name such as "<package>:drawable/<image>" and resolves it at runtime;
        // getIdentifier returns 0 when no drawable has that name.
        val resource: Int =
            context.resources.getIdentifier(context.packageName + ":drawable/" + item.image, null, null)
        holder.imgCategoria.setImageResource(resource)
        holder.bind(item, onItemClickListener)

    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    interface OnItemClickListener {
        fun onItemClick(item: Category?)
    }

}
