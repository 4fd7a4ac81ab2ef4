/*
 * Wraps the chosen report ids handed to the repository's delete.
 */
package com.cynelin.cosmetology.modular_h5.facespace.bean

class DeleteReportBean(var ids: List<Int>)
