/*
 * f_2 keeps a ConnectivityManager. a() wraps a block built from the constraints and this object in
 * ek.c_2 with -2 and SUSPEND, and b() checks workSpec.j.a() for null.
 */
package app.work

import app.factory.p0_2

import android.net.ConnectivityManager

import app.storage2.p_2

class f_2(@JvmField val a: ConnectivityManager) : e5.d_2 {

    override fun a(constraints: z4.e_2): ek.c_2 {
        val block = p0_2(constraints, this, null, 4)
        val overflow = dk.a_2.SUSPEND
        val context = mg.k_2.a
        return ek.c_2(block, context, -2, overflow)
    }

    override fun b(workSpec: p_2): Boolean {
        return workSpec.j.a() != null
    }
}
