package unnamed;

public interface DisposableOwner {
    io.reactivex.disposables.CompositeDisposable getDisposables();
}
