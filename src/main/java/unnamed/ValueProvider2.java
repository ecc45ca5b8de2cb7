package unnamed;

public interface ValueProvider2<T> {
   T get();
}
