/*
 * Sends several collection ids for removal in a single request.
 */
package com.cynelin.cosmetology.modular_community.bean

class DeleteRequestBean(var collectionId: List<Int>)
