// Stand-in for Koin 2.0's Qualifier: a named key beside the type.
package org.koin.core.qualifier

data class Qualifier(val value: String)
