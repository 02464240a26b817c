/*
 * Combines two Class objects into one value key whose equality and hash depend on both classes in
 * order, so (A, B) and (B, A) differ. set overwrites both fields, so a key's hash changes if it is
 * mutated while held in a hashed collection.
 */
package unnamed;

public class MultiClassKey {
	private Class<?> first;
	private Class<?> second;
	
	public MultiClassKey() {}

	public MultiClassKey(Class<?> first, Class<?> second) {
		set(first, second);
	}

	public void set(Class<?> first, Class<?> second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public String toString() {
		return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass means a subclass instance never equals a plain MultiClassKey.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MultiClassKey that = (MultiClassKey) o;

		// Both fields must be non-null before equals or hashCode runs; the no-arg constructor
		// leaves them null.
		if (!first.equals(that.first)) {
			return false;
		}		
		
		if (!second.equals(that.second)) {
			return false;
		}		

		return true;
	}

	@Override
	public int hashCode() {
		int result = first.hashCode();
		// Order matters: hash(A, B) = 31*hA + hB.
		result = 31 * result + second.hashCode();
		return result;
	}
}
