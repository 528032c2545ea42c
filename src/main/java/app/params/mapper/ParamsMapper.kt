package app.params.mapper

import app.params.model.ParamsInfo

object ParamsMapper {

    /**
     * Form fields of the params: one field per parameter, in a copy the caller may keep.
     */
    fun toMap(params: ParamsInfo): Map<String, String> = HashMap(params)
}
