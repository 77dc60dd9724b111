/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.util.connection

import br.com.welvitor.lib.network.test.HostStatus

fun HostStatus.isSuccessful() = this is HostStatus.CityConnectionSuccessful
