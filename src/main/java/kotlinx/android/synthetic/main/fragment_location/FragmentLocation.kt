/*
 * Extension properties that look up a fragment's views by id on every access. requireView throws
 * if the view does not exist yet.
 */
package kotlinx.android.synthetic.main.fragment_location

import android.view.View
import androidx.fragment.app.Fragment
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yn.weather.huixing.R

val Fragment.recycler_city: SwipeRecyclerView get() = requireView().findViewById(R.id.recycler_city)

val Fragment.btn_add: View get() = requireView().findViewById(R.id.btn_add)
