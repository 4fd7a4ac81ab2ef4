/*
 * Shows a list of family members and narrows it with a text filter. The constructor's full
 * `memberList` stays unchanged and is always the source for filtering. `filteredList` is the list
 * the adapter displays. The `Filter` builds a fresh match list from `memberList` on each query.
 * `publishResults` then swaps that list in and passes it to `setList`. `getMember` reads positions
 * from whichever list is currently shown.
 */
package com.cynelin.cosmetology.modular_hardware.family.adapter

import android.widget.Filter
import android.widget.Filterable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean

class MemberListAdapter(var memberList: List<FamilyUserBean>) : BaseQuickAdapter<FamilyUserBean, BaseViewHolder>(R.layout.modular_hardware_member_list_item), Filterable {

    /**
     * The list the adapter shows. Filtering builds a new list off the main thread, and that list
     * replaces this one when the results are published.
     */
    private var filteredList :MutableList<FamilyUserBean> =  mutableListOf()

    /**
     * The adapter starts by showing every member, before any filter has run.
     */
    init {
        filteredList.addAll(memberList)
        setList(filteredList)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            // Digits match against the phone number, anything else against the nickname
            protected override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()

                val result: MutableList<FamilyUserBean> = mutableListOf()

                // An empty query puts every member back.
                if (charString.length == 0) {
                    result.addAll(memberList)
                } else {
                    // The regex must match the whole query, so "138" searches phones but "13a"
                    // falls through to nicknames. Members with a null phone never match, because
                    // the safe call yields null and null is not equal to true.
                    if (charString.matches("[0-9]+".toRegex())) {
                        for (user in memberList) {
                            if (user.phone?.contains(charString) == true) {
                                result.add(user)
                            }
                        }
                    } else {
                        for (bean in memberList) {
                            // This is a plain substring check that is case-sensitive, so "an"
                            // matches "Dan" but not "AN".
                            if (bean.nick.contains(charString)) {
                                result.add(bean)
                            }
                        }
                    }
                }

                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                filteredList = (filterResults?.values as? MutableList<FamilyUserBean>) ?: filteredList
                setList(filteredList)
            }
        }
    }

    /**
     * While the shown list has entries, the position indexes it. Once a filter leaves it empty,
     * the position is read from `memberList` instead.
     */
    fun getMember(position: Int) = if (filteredList.size > 0) filteredList[position] else memberList[position]

    override fun convert(holder: BaseViewHolder, item: FamilyUserBean) {
        // The phone row is hidden for members without a number, so no empty line is left.
        if (item.phone == null) {
            holder.setGone(R.id.memberPhone,true)
        } else {
            holder.setGone(R.id.memberPhone,false).setText(R.id.memberPhone, item.phone)
        }
        holder.setText(R.id.memberName, item.nick)

    }
}
