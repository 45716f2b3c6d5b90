/*
 * Generic codec identified by getKey: it builds a C through a callback, writes a C into a Supabase
 * client builder and opens a P from a client.
 */
package app.store.codec;

import io.github.jan.supabase.SupabaseClient;
import io.github.jan.supabase.SupabaseClientBuilder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface KeyedCodec<C, P> {
    P open(SupabaseClient endpoint, C obj);

    C read(Function1<? super C, Unit> function1);

    void write(SupabaseClientBuilder frame, C obj);

    String getKey();
}
