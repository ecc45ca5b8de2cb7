package unnamed

typealias LifecycleTransformer<T> = com.trello.rxlifecycle3.LifecycleTransformer<T>
