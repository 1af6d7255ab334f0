package positive;

public final class OwnerRef {
	/**
	 * Set only by the constructor and readable within the package.
	 */
	Portia owner;
	
	public OwnerRef(Portia a) {
		owner = a;
	}
}
