/*
 * One picker option: a name, plus an index, value, colors and selected flag that each secondary
 * constructor fills in part.
 */
package com.cynelin.cosmetology.modular_base.widget.dialog

class PickerItem constructor(var name: String) {

    constructor(name : String, index : Int) : this(name){
        this.index = index
    }

    constructor(name: String ,value : String,  index: Int) : this(name){
        this.value = value
        this.index = index
    }

    constructor(name:String, index: Int, colors: String) : this(name){
        this.index = index
        this.colors = colors
    }

    /**
     * Defaults are set in the primary constructor before any secondary body runs, so fields a
     * constructor omits stay -1, empty or false.
     */
    var index = -1
    var value = ""
    var colors = ""
    var selected = false
    constructor(name : String, index : Int, selected : Boolean) : this(name){
        this.index = index
        this.selected = selected
    }

}
