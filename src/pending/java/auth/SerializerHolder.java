/*
 * Returns the DataSerializer singleton as the serializer, the same instance on every call.
 */
package auth;

public final class SerializerHolder {
	public final nk.a_2 serializer(){
		return DataSerializer.INSTANCE;
	}
}
