package jp.velrilio.mizutamatodo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.solvalia.mizutamatodo.data.TodoDAO

import jp.velrilio.mizutamatodo.util.DateUtil

/**
 *
 * ごみ箱一覧を表示するListAdapter
 *
 * Context:アダプターのコンテキスト。[getContext] で参照される。
 * listData: データ
 */
class GarbageAdapter (val context: Context, var listData: List<TodoDAO>) : BaseAdapter
() {

    /**
     * [listData]に対応するViewを返す。
     * convertViewがnullの場合のみレイアウトを生成する。
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A non-null convertView is a recycled row that is filled again instead of inflated, so
        // every field below must be set on each call.
        var view = convertView
        if (view == null) {
            view = layoutInflater.inflate(R.layout.garbage_list_layout, parent, false)
        }
        // ごみの名前
        var todoNameView = view!!.findViewById(R.id.todoName) as TextView
        todoNameView.setText(listData.get(position).name)
        // カテゴリ名称
        var categoryNameView  = view.findViewById(R.id.categoryName) as TextView
        categoryNameView.setText(listData.get(position).category_name)

        // ごみを捨てた時間
        val delTimeview = view.findViewById(R.id.deleteTimeText) as TextView
        // The shown time is the record's update_time, passed through its time value to DateUtil
        // together with this context.
        delTimeview.text = DateUtil.epoc2timerString(context, listData.get(position).update_time.time)
        return view
    }

    /**
     * [listData]のインデックスに対応するデータを返す。
     */
    override fun getItem(position: Int): Any {
        return listData[position]
    }

    /**
     * [listData]に含まれるデータ数を返す。
     */
    override fun getCount(): Int {
        return listData.size
    }

    /**
     * 常に0を返す。
     */

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart and callers must rely on position
        // or getItem.
        return 0
    }

    /**
     * リスト行のレイアウトを生成するLayoutInflater。
     */
    val layoutInflater: LayoutInflater

    init {
        // Runs at construction, so the val is assigned before any getView call can use it.
        this.layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
    }
}
