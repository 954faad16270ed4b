// Stand-in for the maker's shared adapter library: only the member that this library calls.
package com.garnolor.mdm.shared.adapter;

/**
 * Turns an object of one type into an object of another.
 */
public interface IAdapter<F, T> {

	T adapt(F from);

}
