// Stand-in for the app's API server (ApiService), which can't be had here.
// A small HTTP server on 127.0.0.1 that answers every call from its own state (members, points,
// promotion requests, uploaded avatars) and the content file stubs/content.json. Purchases answer
// unpaid: every category is locked unless a test itself calls markBought, and the activation code
// (a licence check) is always refused.
package apistub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

class ApiStubServer(contentFile: File) {
    private class Member(val id: Int, val userName: String, var passwordMD5: String, val info: JsonObject)
    private class PointPost(val memberId: Int, val cateId: Int, val unitId: Int, val point: Int, val passed: Boolean)

    private val content = JsonParser.parseString(contentFile.readText()).asJsonObject
    private val categories = content.getAsJsonArray("categories")
    private val members = ArrayList<Member>()
    private val points = ArrayList<PointPost>()
    private val bought = HashSet<Pair<Int, Int>>()
    val promotions = ArrayList<Map<String, String>>()
    val avatars = HashMap<String, ByteArray>()
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1 at [port] (0: any free port) and answers the port it listens on. */
    fun start(port: Int): Int {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/Api/ApiAppToan/") { exchange -> answer(exchange) }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    /** Only a test's own call marks a course bought for a member. */
    @Synchronized
    fun markBought(memberId: Int, categoryId: Int) {
        bought.add(memberId to categoryId)
    }

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val form = if (type.startsWith("multipart/")) multipart(body, type.substringAfter("boundary=")) else urlEncoded(body)
        val reply = try {
            route(exchange.requestURI.path.substringAfterLast('/'), form)
        } catch (e: RuntimeException) {
            fail("Yêu cầu không hợp lệ: ${e.message}")
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(call: String, form: Map<String, String>): JsonObject = when (call) {
        "IsReview" -> ok(JsonObject().apply {
            addProperty("isReview", "0")
            addProperty("IsversionAndroid", content.get("version").asString)
            addProperty("isVersion", content.get("version").asString)
            add("listData", strings(categoryIds().map { "cate_toan_$it=${content.get("version").asString}" }))
            add("listDataLock", lockList(form.int("userId")))
        })
        "Login" -> {
            val member = members.find { it.userName == form["username"] && it.passwordMD5 == form["passwordMD5"] }
            if (member == null) fail("Sai tên đăng nhập hoặc mật khẩu") else ok(session(member))
        }
        "Register" -> {
            val userName = form.text("rUsername")
            if (members.any { it.userName == userName }) fail("Tên đăng nhập đã tồn tại")
            else {
                val info = JsonObject()
                val member = Member(members.size + 1, userName, md5(form.text("rPassword")), info)
                info.addProperty("id", member.id)
                info.addProperty("fullName", form["fullName"])
                info.addProperty("email", form["email"])
                info.addProperty("phone", form["phone"])
                members.add(member)
                ok(session(member))
            }
        }
        "ApiListCategory" -> ok(categories)
        "ApiListUnitByCate" -> content.getAsJsonObject("chapters").get(form.text("categoryId"))?.let { ok(it) }
            ?: fail("Không có chương nào cho lớp này")
        "ApiListDetailByUnit" -> content.getAsJsonObject("details").get(form.text("unitId"))?.let { ok(it) }
            ?: fail("Không có nội dung cho bài này")
        "ApiPostPointByMember" -> {
            // content: "<exerciseId>-<isPass>-<point>"
            val parts = form.text("content").split("-")
            points.add(PointPost(form.int("memberId"), form.int("cateId"), form.int("unitId"), parts[2].toInt(), parts[1] == "1"))
            ok(null)
        }
        "PersonalInfo" -> member(form)?.let { member ->
            ok(JsonObject().apply {
                add("memberinfo", member.info)
                add("khoaHocDaMua", JsonArray().apply { categories.filter { isBought(member.id, it) }.forEach(::add) })
                add("khoaHocChuaMua", JsonArray().apply { categories.filterNot { isBought(member.id, it) }.forEach(::add) })
                add("thanhtich", JsonArray().apply { categories.forEach { add(achievement(member.id, it.asJsonObject)) } })
            })
        } ?: fail("Không tìm thấy thành viên")
        "UpdatePersonalInfo" -> member(form)?.let { member ->
            member.info.addProperty("fullName", form["fullname"])
            member.info.addProperty("email", form["email"])
            member.info.addProperty("address", form["address"])
            member.info.addProperty("gender", form.int("gender"))
            ok(null)
        } ?: fail("Không tìm thấy thành viên")
        "ChangePassword" -> member(form)?.let { member ->
            if (member.passwordMD5 != md5(form.text("oldpassword"))) fail("Mật khẩu cũ không đúng")
            else {
                member.passwordMD5 = md5(form.text("newpassword"))
                ok(null)
            }
        } ?: fail("Không tìm thấy thành viên")
        "UploadAvatar" -> member(form)?.let { member ->
            val path = "/uploads/avatar_${member.id}_${avatars.size + 1}.jpg"
            avatars[path] = form.text("file").toByteArray(Charsets.ISO_8859_1)
            member.info.addProperty("avatar", path)
            ok(Gson().toJsonTree(path))
        } ?: fail("Không tìm thấy thành viên")
        "SendInfoRegister" -> {
            promotions.add(mapOf("name" to form.text("name"), "phone" to form.text("phone"), "address" to form.text("address")))
            ok(null)
        }
        "MemberCodeAjax" -> fail("Mã kích hoạt không hợp lệ")
        else -> fail("Không có lệnh $call")
    }

    private fun categoryIds() = categories.map { it.asJsonObject.get("id").asInt }

    private fun isBought(memberId: Int, category: JsonElement) = (memberId to category.asJsonObject.get("id").asInt) in bought

    private fun lockList(memberId: Int) = strings(categoryIds().map { "cate_toan_$it=${if ((memberId to it) in bought) 0 else 1}" })

    private fun session(member: Member) = JsonObject().apply {
        add("info", member.info)
        add("listDataLock", lockList(member.id))
    }

    private fun achievement(memberId: Int, category: JsonObject): JsonObject {
        val posts = points.filter { it.memberId == memberId && it.cateId == category.get("id").asInt }
        return JsonObject().apply {
            add("id", category.get("id"))
            add("cType", category.get("cType"))
            add("name", category.get("name"))
            addProperty("total", posts.sumOf { it.point })
            addProperty("passUnit", posts.filter { it.passed }.map { it.unitId }.distinct().size.toString())
        }
    }

    private fun member(form: Map<String, String>) = members.find { it.id == form.int("memberId") }

    private fun ok(data: JsonElement?) = JsonObject().apply {
        addProperty("status", 1)
        addProperty("message", "OK")
        add("data", data)
    }

    private fun fail(message: String) = JsonObject().apply {
        addProperty("status", 0)
        addProperty("message", message)
    }

    private fun strings(values: List<String>) = JsonArray().apply { values.forEach(::add) }

    private fun Map<String, String>.text(key: String) = get(key) ?: throw IllegalArgumentException("thiếu $key")

    private fun Map<String, String>.int(key: String) = get(key)?.trim('"')?.toIntOrNull() ?: 0

    private fun urlEncoded(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    // Parts of a multipart body, by the name in their Content-Disposition (bytes kept as ISO-8859-1 text)
    private fun multipart(body: String, boundary: String): Map<String, String> =
        body.split("--$boundary").mapNotNull { part ->
            val headers = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        }.toMap()

    companion object {
        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

/** Starts the stand-in alone: `main [port] [content file]`. */
fun main(args: Array<String>) {
    val server = ApiStubServer(File(args.getOrElse(1) { "stubs/content.json" }))
    val port = server.start(args.getOrNull(0)?.toInt() ?: 8080)
    println("API stand-in on http://127.0.0.1:$port/")
}
