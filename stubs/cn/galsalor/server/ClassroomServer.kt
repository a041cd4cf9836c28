// Stand-in for the classroom's servers (load balancer, message server, media server and CDN host; not available
// here): one MINA listener on 127.0.0.1 speaking the app's frame format with the Security stand-in, and a small HTTP
// server for the CDN host (the cloud disk's page and files, the classroom's HTTP API). Answers are computed from the
// accounts, rooms, palettes, foot paths and media connections it holds, the lessons and files of classroom-data.json
// and what it is sent.
package cn.galsalor.server

import app.obvotix.session.ObvoTixEncoder
import cn.galsalor.classin.eosecurity.Security
import cn.galsalor.obvotix.mina.protocol.DataPacket
import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.protocol.model.FootPath
import cn.galsalor.protocol.model.Palette
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.service.IoHandlerAdapter
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.CumulativeProtocolDecoder
import org.apache.mina.filter.codec.ProtocolCodecFactory
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.filter.codec.ProtocolDecoderOutput
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor
import org.apache.mina.transport.socket.nio.NioSocketAcceptor

class ClassroomServer {
    class Frame(val header: PacketHeader, val payload: ByteBuffer)

    private class Member(val uid: Long, val account: String) {
        var room: Room? = null
    }

    private class Room(val cid: Long, val courseId: Long, val sid: Long) {
        val members = ConcurrentHashMap<IoSession, Member>()
        val palettes = LinkedHashMap<String, Palette>()
        val footPaths = ArrayList<Pair<Byte, FootPath>>()
        /** The media connections in the room and their members' uids. */
        val media = ConcurrentHashMap<IoSession, Long>()
    }

    private class Raw(private val bytes: ByteArray) : PacketData() {
        override fun toBytes() = bytes.copyOf()
        override fun length() = bytes.size
    }

    private val acceptor = NioSocketAcceptor()
    private val quality = NioDatagramAcceptor()
    private lateinit var http: HttpServer
    private val accounts = ConcurrentHashMap<String, Long>()
    private val rooms = ConcurrentHashMap<Long, Room>()
    private val members = ConcurrentHashMap<IoSession, Member>()
    private val keys = ConcurrentHashMap<IoSession, ByteArray>()
    private val mediaRooms = ConcurrentHashMap<IoSession, Room>()
    private val random = Random(System.nanoTime())
    /** The lessons (teacher comment, students' comments, class skin by lesson id) and the cloud disk's files. */
    private val data = File(System.getProperty("classroom.data", "stubs/cn/galsalor/server"), "classroom-data.json")
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val lessons = data.getAsJsonObject("lessons")
    private val cloudDisk = data.getAsJsonArray("cloudDisk").map { it.asJsonObject }
    /** The accounts that enter as help teachers (identity 4); every other account enters as a student (1). */
    private val assistants = data.getAsJsonArray("assistants").map { it.asString }.toSet()

    /** What the app posted to the HTTP API, oldest first: the page's name and its form fields. */
    val posted = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    /** The HTTP API page (e.g. "serverInfo.php") that answers 503, as a host gone down for it; none when null. */
    @Volatile var failing: String? = null

    /** "host:port" of the load balancer, the value for ClassroomSession.server. */
    val address: String get() = "127.0.0.1:$port"
    var port = 0
        private set
    val httpUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    /** Starts both servers; the frame port is below 32768, as the load balancer's answer carries it as a short. */
    fun start(): ClassroomServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val echo = exchange.requestURI.query?.split('&')?.firstOrNull { it.startsWith("echo=") }?.substring(5)
            val sent = exchange.requestBody.readBytes()
            val form = if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
                String(sent, Charsets.UTF_8).split('&').filter { it.contains('=') }
                    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            } else emptyMap()
            if (path.substringAfterLast('/') == failing) {
                exchange.sendResponseHeaders(503, -1)
                exchange.close()
                return@createContext
            }
            val file = cloudDisk.firstOrNull { "/" + it.get("url").asString == path }
            val body = when {
                path.endsWith("siteTest.php") -> (echo ?: "").toByteArray()
                path.endsWith("classroom_m_clouddisk.php") -> cloudDiskPage().toByteArray()
                path.endsWith(".php") -> api(path.substringAfterLast('/'), form).toString().toByteArray()
                // the CDN's list of award animations: this stand-in hosts none
                path.endsWith("downloadfilelist.txt") -> "[]".toByteArray()
                file?.has("pages") == true -> pdf(file.getAsJsonArray("pages").map { it.asString })
                file != null -> file.get("text").asString.toByteArray()
                else -> "<html><body>$path</body></html>".toByteArray()
            }
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
        acceptor.filterChain.addLast("codec", ProtocolCodecFilter(object : ProtocolCodecFactory {
            private val encoder = ObvoTixEncoder()
            private val decoder = FrameDecoder()
            override fun getEncoder(session: IoSession?) = encoder
            override fun getDecoder(session: IoSession?) = decoder
        }))
        acceptor.handler = Handler()
        for (candidate in 18037 until 32767) {
            try {
                acceptor.bind(InetSocketAddress("127.0.0.1", candidate))
                port = candidate
                break
            } catch (e: Exception) {
                continue
            }
        }
        // the quality server on the same port over UDP: each probe (0x040500E1) is echoed
        quality.filterChain.addLast("codec", ProtocolCodecFilter(object : ProtocolCodecFactory {
            private val encoder = ObvoTixEncoder()
            private val decoder = FrameDecoder()
            override fun getEncoder(session: IoSession?) = encoder
            override fun getDecoder(session: IoSession?) = decoder
        }))
        quality.handler = object : IoHandlerAdapter() {
            override fun messageReceived(session: IoSession, message: Any) {
                val frame = message as Frame
                if (frame.header.commandId == 0x040500E1) send(session, 0x040500E1, frame.header.timestamp, frame.payload.array())
            }
        }
        quality.bind(InetSocketAddress("127.0.0.1", port))
        return this
    }

    fun stop() {
        // close the members' sessions now: unbinding would otherwise wait for each to close by itself
        acceptor.managedSessions.values.forEach { it.closeNow() }
        acceptor.isCloseOnDeactivation = false
        quality.unbind()
        quality.dispose(false)
        acceptor.unbind()
        acceptor.dispose(false)
        http.stop(0)
    }

    private fun lesson(id: String?): JsonObject = synchronized(lessons) {
        lessons.getAsJsonObject(id) ?: JsonObject().also { lessons.add(id ?: "0", it) }
    }

    /** The HTTP API's answer (errno 1 is success) to a page and its form, from the lessons and what was posted. */
    private fun api(page: String, form: Map<String, String>): JsonObject {
        posted += page to form
        val answer = JsonObject()
        answer.add("errorInfo", JsonObject().apply { addProperty("errno", 1); addProperty("error", "") })
        val lesson by lazy { lesson(form["classId"]) }
        when (page) {
            // the student's evaluation of the lesson's teacher, as last given
            "teacherComment.php" -> answer.add("data", lesson.get("teacherComment"))
            // an evaluation from the evaluation screen: the stars come as the event type, the text as its data
            "classEvent.php" -> lesson.add("teacherComment", JsonObject().apply {
                addProperty("starNum", form["eventType"]?.toInt()); addProperty("comment", form["eventData"])
            })
            "studentComments.php" -> answer.add("data", JsonObject().apply { add("dataList", lesson.getAsJsonObject("studentComments") ?: JsonObject()) })
            "submitStudentComments.php" -> {
                val given = lesson.getAsJsonObject("studentComments") ?: JsonObject().also { lesson.add("studentComments", it) }
                JsonParser.parseString(form["studInfo"] ?: "[]").asJsonArray.forEach { given.add(it.asJsonObject.get("studentUid").asString, it) }
            }
            "classSkin.php", "classSkinUpdate.php" -> answer.add("data", lesson.get("classSkin") ?: JsonObject().apply { addProperty("classSkinId", 0) })
            // a saved code document: its text (URL-encoded by the editor) becomes the file's
            "serverInfo.php" -> cloudDisk.firstOrNull { it.get("id").asString == form["serverName"] }
                ?.addProperty("text", URLDecoder.decode(form["cloudDisk"] ?: "", "UTF-8"))
            // uploadPicture, networkDetails, deviceInfo: reports, kept in posted
        }
        return answer
    }

    /** The cloud disk's page: each file a link that hands it to the app's bridge as the page's script would. */
    private fun cloudDiskPage() = cloudDisk.joinToString("", "<html><body>", "</body></html>") {
        val (id, name, url) = listOf("id", "name", "url").map { key -> it.get(key).asString }
        val call = if (it.get("kind").asString == "pdf") "getPdfFile('$id','$name','$url')" else "getTextFile('$id','$name','$url','$httpUrl$url')"
        "<p><a href=\"javascript:nativeBridge.$call\">$name</a></p>"
    }

    /** A PDF of the given pages, each an A4 page with its one line of (Latin-1) text. */
    private fun pdf(pages: List<String>): ByteArray {
        val objects = mutableListOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${pages.size} >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        pages.forEachIndexed { i, text ->
            val stream = "BT /F1 18 Tf 72 760 Td (${text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * i} 0 R >>"
            objects += "<< /Length ${stream.length} >>\nstream\n$stream\nendstream"
        }
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private inner class FrameDecoder : CumulativeProtocolDecoder() {
        override fun doDecode(session: IoSession, input: IoBuffer, output: ProtocolDecoderOutput): Boolean {
            if (input.remaining() < 41) return false
            input.mark()
            val header = PacketHeader.FACTORY.createDefault()
            header.decode(input)
            if (input.remaining() < header.payloadLength + 1) {
                input.reset()
                return false
            }
            val payload = ByteArray(header.payloadLength)
            input.get(payload)
            input.get()
            if (header.messageType.toInt() == -1) {
                Security.getInstance().Decrypt(payload, payload.size, keys[session] ?: ByteArray(0), 2)
            } else {
                Security.getInstance().DecryptByPubKey(payload, payload.size, header.messageType.toShort(), 2)
            }
            output.write(Frame(header, ByteBuffer.wrap(payload)))
            return input.hasRemaining()
        }
    }

    private fun send(session: IoSession, command: Int, uid: Long, body: ByteArray) {
        val header = PacketHeader.FACTORY.create(command, body.size, uid, true)
        session.write(DataPacket(header, Raw(body)))
    }

    private fun bytes(write: DataOutputStream.() -> Unit): ByteArray {
        val out = ByteArrayOutputStream()
        DataOutputStream(out).write()
        return out.toByteArray()
    }

    private fun DataOutputStream.cstr(text: String) {
        write(text.toByteArray())
        writeByte(0)
    }

    private fun readCString(buffer: ByteBuffer): String {
        val start = buffer.position()
        while (buffer.get() != 0.toByte()) Unit
        return String(buffer.array(), start, buffer.position() - start - 1)
    }

    private fun DataOutputStream.palette(p: Palette) {
        cstr(p.color); writeLong(p.boundUid); writeShort(p.stamp.toInt()); writeInt(p.data.size); write(p.data)
    }

    private fun DataOutputStream.footPath(crumb: Byte, f: FootPath) {
        writeByte(crumb.toInt()); cstr(f.path); writeInt(f.footPrintList.size)
        f.footPrintList.forEach { writeShort(it.stamp.toInt()); writeInt(it.data.size); write(it.data) }
    }

    private fun identity(m: Member) = if (m.account in assistants) 4 else 1

    private fun DataOutputStream.memberInfo(m: Member, online: Boolean) {
        writeLong(m.uid); writeByte(if (online) 1 else 0); writeByte(identity(m)); writeInt(0); writeInt(0)
        writeLong(0); writeInt(0); writeInt(0); writeLong(0); cstr(m.account); cstr("")
    }

    private inner class Handler : IoHandlerAdapter() {
        override fun sessionClosed(session: IoSession) {
            mediaRooms.remove(session)?.media?.remove(session)
            val member = members.remove(session) ?: return
            val room = member.room ?: return
            room.members.remove(session)
            val leave = bytes { writeLong(room.cid); writeLong(room.courseId); writeLong(room.sid); writeLong(member.uid); writeByte(0) }
            room.members.keys.forEach { send(it, 0x0404002E, member.uid, leave) }
        }

        override fun exceptionCaught(session: IoSession, cause: Throwable) {
            session.closeNow()
        }

        override fun messageReceived(session: IoSession, message: Any) {
            val frame = message as Frame
            val b = frame.payload
            val member = members[session]
            val uid = member?.uid ?: 0L
            when (frame.header.commandId) {
                // load balancer: this server's own address and port
                0x01030003 -> send(session, 0x01030003, 0, bytes { writeInt(0); writeInt(0x7F000001); writeShort(1); writeShort(port) })
                // client's public address
                0x0104000B -> send(session, 0x0104000B, 0, bytes { writeInt(0); writeByte(0); writeInt(0x7F000001); writeShort(port) })
                // access service name = web token
                0x0104000D -> send(session, 0x0104000D, 0, bytes { writeInt(0); cstr("token-${session.id}") })
                // CDN list: the HTTP server is the one node
                0x0104000C -> send(session, 0x0104000C, 0, bytes {
                    writeInt(0); cstr("{\"www\":{\"value\":[{\"name\":\"cdn0000\",\"address\":\"$httpUrl\"}]},\"version\":1}")
                })
                // check-in: a fresh session key; later frames of this client use it
                0x0104000E -> {
                    val key = random.nextBytes(16)
                    send(session, 0x0104000E, 0, bytes {
                        writeInt(0); write(key); cstr("1.1.3.7"); cstr("1.1.3.7"); cstr(""); cstr("")
                        writeShort(0); writeInt(0x7F000001); cstr(""); writeInt(300)
                    })
                    keys[session] = key
                }
                // login: the account's uid (new accounts get the next one) and the server time in seconds
                0x01040004 -> {
                    b.get()
                    val account = readCString(b)
                    val newUid = accounts.getOrPut(account) { 1001L + accounts.size }
                    members[session] = Member(newUid, account)
                    send(session, 0x01040004, newUid, bytes { writeInt(0); writeLong(newUid); writeInt((System.currentTimeMillis() / 1000).toInt()); writeInt(0) })
                }
                // profile
                0x03010053 -> {
                    val asked = b.long
                    val account = accounts.entries.firstOrNull { it.value == asked }?.key ?: ""
                    send(session, 0x03010053, uid, bytes {
                        writeInt(if (account.isEmpty()) 1 else 0); writeLong(asked); cstr(account); cstr(account); cstr("")
                        writeLong(0); writeByte(1); cstr(""); cstr(""); cstr("")
                    })
                }
                // verify: a logged-in member is let in; the room is echoed as asked
                0x04041006 -> {
                    val cid = b.long; val courseId = b.long; val sid = b.long
                    send(session, 0x04041006, uid, bytes {
                        writeInt(if (member == null) 1 else 0); writeLong(cid); writeLong(courseId); writeLong(sid); writeByte(member?.let { identity(it) } ?: 1)
                        writeInt(0); writeInt(0); writeInt(0); writeInt(0); writeByte(0); writeInt(0)
                    })
                }
                // enter the room: room info with its members, the history frame, and the others told
                0x04040062 -> if (member != null) enter(session, member, b.long, b.long, b.long)
                // palettes and foot paths: kept for later members and relayed under the receive ids
                0x04041001 -> member?.room?.let { room -> relayPalettes(session, member, room, b) }
                0x04041002 -> member?.room?.let { room -> relayFootPaths(session, member, room, b) }
                // media server: this server's own address and port for the room asked about
                0x04040061 -> send(session, 0x04040061, uid, bytes {
                    writeInt(0); writeLong(b.long); writeLong(b.long); writeLong(b.long); writeInt(0x7F000001); writeShort(1); writeShort(port)
                })
                // media connect: the connection joins the room's media; the sender is the header's uid
                0x04050020 -> {
                    val cid = b.long; val courseId = b.long; val sid = b.long
                    val room = rooms.getOrPut(cid) { Room(cid, courseId, sid) }
                    val sender = member?.uid ?: frame.header.timestamp
                    room.media[session] = sender
                    mediaRooms[session] = room
                    send(session, 0x04050020, sender, bytes { writeInt(0); write(b.array()) })
                }
                // media server name
                0x04050024 -> send(session, 0x04050024, uid, bytes { writeInt(0); cstr(address) })
                // voice and video: relayed as sent to the room's other media connections, under the sender's uid
                0x04050030, 0x04050031 -> mediaRooms[session]?.let { room ->
                    room.media.keys.filter { it != session }.forEach { send(it, frame.header.commandId, room.media[session]!!, b.array()) }
                }
                // a board right a teacher gives or takes (cid, courseId, sid, target uid, 1/0): passed on to the whole room
                0x04040100 -> member?.room?.members?.keys?.forEach { send(it, 0x04040200, uid, b.array()) }
                // a member set on or off stage, muted or unmuted (the same five fields): passed on to the whole room
                0x04040101 -> member?.room?.members?.keys?.forEach { send(it, 0x04040201, uid, b.array() + ByteArray(4)) }
                0x04040102 -> member?.room?.members?.keys?.forEach { send(it, 0x04040202, uid, b.array()) }
                // chat text and emotes: relayed as sent
                0x040400A2, 0x040400A3 -> member?.room?.members?.keys?.filter { it != session }?.forEach {
                    send(it, frame.header.commandId, uid, b.array())
                }
            }
        }
    }

    private fun enter(session: IoSession, member: Member, cid: Long, courseId: Long, sid: Long) {
        val room = rooms.getOrPut(cid) { Room(cid, courseId, sid) }
        member.room = room
        room.members[session] = member
        val all = room.members.values.toList()
        send(session, 0x04040062, member.uid, bytes {
            writeInt(0); writeLong(courseId); writeLong(sid); cstr("owner"); cstr("owner"); cstr("school")
            writeLong(cid); writeByte(1); writeLong(1); writeInt(0); writeLong(0); writeByte(0); writeShort(0)
            writeInt((System.currentTimeMillis() / 1000).toInt()); writeByte(0); writeInt(3600); writeInt(0); writeByte(0); writeByte(0)
            writeLong(0); writeLong(0); cstr("teacher"); cstr("lesson $cid"); cstr(""); cstr(""); cstr(""); cstr(""); cstr("")
            writeInt(0); writeInt(0)
            writeInt(all.size); all.forEach { memberInfo(it, true) }
        })
        val history = synchronized(room) { room.palettes.values.toList() to room.footPaths.toList() }
        send(session, 0x04040066, member.uid, bytes {
            writeLong(cid); writeLong(courseId); writeLong(sid); writeInt(0); writeInt(1)
            writeInt(history.first.size); history.first.forEach { palette(it) }
            writeInt(history.second.size); history.second.forEach { footPath(it.first, it.second) }
        })
        val notify = bytes {
            writeLong(cid); writeLong(courseId); writeLong(sid); writeLong(member.uid); writeByte(1); writeInt(0); writeInt(0)
            writeLong(0); writeInt(0); writeInt(0); writeLong(0); cstr(member.account); cstr(""); writeInt(0)
        }
        room.members.keys.filter { it != session }.forEach { send(it, 0x04041001, member.uid, notify) }
    }

    private fun relayPalettes(session: IoSession, member: Member, room: Room, b: ByteBuffer) {
        b.get()
        val ids = LongArray(3) { b.long }
        val list = List(b.int) { Palette.fromByteBuffer(b) }
        synchronized(room) { list.forEach { room.palettes[it.color] = it } }
        val body = bytes { ids.forEach { writeLong(it) }; writeInt(list.size); list.forEach { palette(it) } }
        room.members.keys.filter { it != session }.forEach { send(it, 0x040400C5, member.uid, body) }
    }

    private fun relayFootPaths(session: IoSession, member: Member, room: Room, b: ByteBuffer) {
        b.get()
        val ids = LongArray(3) { b.long }
        val list = List(b.int) { val crumb = b.get(); crumb to FootPath.fromByteBuffer(b, crumb) }
        synchronized(room) {
            list.forEach { (crumb, path) ->
                if (crumb.toInt() == 1) room.footPaths.removeAll { it.second.path == path.path } else room.footPaths.add(crumb to path)
            }
        }
        val body = bytes { ids.forEach { writeLong(it) }; writeInt(list.size); list.forEach { footPath(it.first, it.second) } }
        room.members.keys.filter { it != session }.forEach { send(it, 0x3006001C, member.uid, body) }
    }
}
