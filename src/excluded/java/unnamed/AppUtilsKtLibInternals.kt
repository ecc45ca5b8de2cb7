/*
 * Helpers for URL paths and for starting coroutines. Both startCoroutine variants start a suspend
 * block through the interceptor of the completion's context and pass any throw to the completion.
 * startUndispatched runs its block in the calling thread until the first suspension, then settles
 * the coroutine's state from the result.
 */
package unnamed

import kotlinx.coroutines.yield
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

fun UrlParts.fullPath(): String {
    val path = path()
    val query = query()
    // With path "/a" and query "x=1" this gives "/a?x=1"; a null query leaves "/a".
    return if (query != null) "$path?$query" else path
}

fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

fun <R, T> startUndispatched(coroutine: CoroutineHandle<T>, receiver: R, block: suspend R.() -> T): Any? {
    coroutine.initParentJob()
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        // A throw becomes a failure state, so makeCompletingOnce records it like a returned value.
        CompletionFailure(e, false, 2)
    }
    return if (result !== COROUTINE_SUSPENDED) {
        val state = coroutine.makeCompletingOnce(result)
        when {
            state === CoroutineStates.COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            state is CompletionFailure -> throw state.cause
            else -> CoroutineStates.unboxState(state)
        }
    } else {
        COROUTINE_SUSPENDED
    }
}

suspend fun yieldAndThrow(exception: Exception): Nothing {
    // The yield lets other coroutines run before the exception is thrown.
    yield()
    throw exception
}
