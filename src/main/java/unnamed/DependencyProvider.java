package unnamed;

public interface DependencyProvider<T> {
   T get();
}
