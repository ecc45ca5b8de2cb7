package unnamed

import com.neobazar.webcomics.R
import kt.base.BaseApplication

/** A point amount as the app shows it: grouped digits with the point unit ("1,000 P"). */
val String?.withAmountUnit: String
    get() = BaseApplication.getContext().getString(R.string.point_amount_unit, formatNumericString())
