/*
 * Creates one CompositeDisposable on first request and reuses it afterwards. addToDisposables
 * always goes through that accessor, so it works even before the field has been set.
 */
package unnamed;

public final class DisposableHolder implements DisposableOwner {
    public io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        io.reactivex.disposables.CompositeDisposable current = this.disposables;
        if (current != null) {
            return current;
        }
        io.reactivex.disposables.CompositeDisposable created = new io.reactivex.disposables.CompositeDisposable();
        this.disposables = created;
        return created;
    }

    public void addToDisposables(io.reactivex.disposables.Disposable disposable) {
        NullChecks.checkNotNullParameter(disposable, "$this$addToDisposables");
        getDisposables().add(disposable);
    }
}
