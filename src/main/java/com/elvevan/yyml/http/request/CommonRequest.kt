/*
 * Describes the shared server calls: media upload, report reasons and report submission, report
 * notices, area lookup, job and agreement data, and article lists. Each nested class implements
 * IRequestApi, and its getApi returns a fixed relative path. Parameters sit in private nullable
 * fields filled by setters that return the same object, so a call is built as one chain, for
 * example ReportCommitApi().setType(...).setRelationid(...). No shown code reads these fields.
 * They stay null until set and are read from the object by the request framework that receives it.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

import java.io.File

/**
 * Serves only as a namespace and holds no state. Callers create the nested classes directly.
 */
class CommonRequest {

    /**
     * 上传图片、视频
     */
    class LocalUploadApi : IRequestApi {
        /**
         * 文件
         */
        private var file: File? = null

        /**
         * 事件
         */
        private var event: String? = null


        /**
         * Takes the File object itself rather than a path. Passing null clears a file set earlier.
         */
        fun setFile(file: File?): LocalUploadApi {
            this.file = file
            return this
        }

        fun setEvent(event: String?): LocalUploadApi {
            this.event = event
            return this
        }

        override fun getApi(): String {
            return "common/qcloudUpload"
        }

    }

    /**
     * 获取举报原因
     */
    class ReportReasonApi : IRequestApi {


        override fun getApi(): String {
            return "common/report_reason"
        }

    }

    /**
     * 提交举报数据
     */
    class ReportCommitApi : IRequestApi {

        /**
         * 举报类型  user  live  bbs  商家 merchant
         */
        private var type: String? = null


        /**
         * 被举报人或视频或动态
         */
        private var relationid: String? = null

        /**
         * 举报原因
         */
        private var reason: String? = null

        /**
         * 举报描述
         */
        private var describe: String? = null

        /**
         * 图片
         */
        private var image: String? = null

        /**
         * type is one of the kinds named on the field, such as user, live, bbs or merchant, and
         * relationid is the id of the reported item of that kind.
         */
        fun setType(type: String?): ReportCommitApi {
            this.type = type
            return this
        }

        fun setRelationid(relationid: String?): ReportCommitApi {
            this.relationid = relationid
            return this
        }

        /**
         * Callers must use this spelling. It stores into reason.
         */
        fun setReaspon(reason: String?): ReportCommitApi {
            this.reason = reason
            return this
        }

        fun setDescribe(describe: String?): ReportCommitApi {
            this.describe = describe
            return this
        }

        fun setImage(image: String?): ReportCommitApi {
            this.image = image
            return this
        }

        override fun getApi(): String {
            return "common/report_commit"
        }

    }


    /**
     * 聚合通知
     */
    class ReportNoticeApi : IRequestApi {


        override fun getApi(): String {
            return "common/report_notice"
        }

    }

    /**
     * 获取省市区
     */
    class AreasApi : IRequestApi {
        /**
         * 等级
         */
        private var level: String? = null

        /**
         * 父id 一级不传 二级传父id 三级传父级id
         */
        private var pid: String? = null

        /**
         * level works together with pid: leave pid unset for the first level, and pass the
         * parent's id for the second and third levels.
         */
        fun setLevel(level: String?): AreasApi {
            this.level = level
            return this
        }

        /**
         * Stores its argument into pid, so this is the setter for the parent id. AreasApi has no
         * type field.
         */
        fun setType(pid: String?): AreasApi {
            this.pid = pid
            return this
        }

        override fun getApi(): String {
            return "common/get_areas"
        }
    }

    /**
     * 获取工作
     */
    class WorksApi : IRequestApi {
        override fun getApi(): String {
            return "common/get_works"
        }
    }


    /**
     * 公共协议
     */
    class UserAgreementApi : IRequestApi {
        override fun getApi(): String {
            return "common/user_agreement"
        }
    }

    /**
     * 获取文章列表
     *
     * technical_article ：技术文章列表
     *
     * trends_article：动态文章列表
     */
    class ArticlesApi : IRequestApi {
        /**
         * technical_article ：技术文章列表
         *
         * trends_article：动态文章列表
         */
        private var type: String? = null


        fun setType(type: String?): ArticlesApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "common/get_articles"
        }
    }

}
