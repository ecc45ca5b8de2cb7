package kt.data

/** A value that may be null, carried through a stream that takes no nulls. */
class WrapData<T>(val data: T)
