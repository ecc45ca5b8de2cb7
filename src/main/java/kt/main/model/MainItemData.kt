package kt.main.model

/** One row of a section list: the view type MainAdapter draws and the data it binds. */
class MainItemData<T>(val viewType: Int, val data: T)
