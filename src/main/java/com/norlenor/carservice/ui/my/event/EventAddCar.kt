/*
 * Event carrying a message; MyCarActivity reloads its car list when one arrives.
 */
package com.norlenor.carservice.ui.my.event

class EventAddCar(val message: String)
