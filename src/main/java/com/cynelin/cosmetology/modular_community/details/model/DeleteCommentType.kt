/*
 * Type token that tells handleResponse to parse the delete result payload as a String.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.google.gson.reflect.TypeToken

class DeleteCommentType : TypeToken<String>()
