/*
 * Runs a fixed Boolean network over the fields of one shared zzca object, reading and overwriting
 * them in place using only AND, OR, XOR and AND-NOT. There are no shifts, arithmetic or branches,
 * so bit i of every result depends only on bit i of the inputs, and each field carries many
 * independent one-bit lanes. The private constructor binds the zzca reference, the public one
 * delegates to it, and processBlock then works only on that object. Many fields serve in turn as
 * inputs, scratch and outputs, so the results depend both on their values before the call and on
 * the exact order of the statements.
 */
package defaultpackage;

import com.google.android.gms.internal.zzca;

/**
 * Bitsliced block transform that updates the fields of the shared zzca state in place.
 * The byte array arguments are not read.
 */
public final class BitsliceTransform implements BlockTransform
{
    /**
     * The only data processBlock touches. It is bound once by the private constructor and not
     * reassigned here. Writes go straight into the referenced object, so anything else holding the
     * same zzca sees every update. If it is null, the first field read in processBlock throws
     * NullPointerException.
     */
    private zzca state;
    
    /**
     * Updates the zzca fields through one straight-line sequence with no branches, loops or calls,
     * so each call performs the same steps whatever the values, and its only output is the changed
     * fields. A second call does not repeat the first, because many fields are combined with their
     * own earlier values. The method holds no lock, so the caller must serialize calls that share
     * one zzca.
     */
    @Override
    public final void processBlock(byte[] plaintextBlock, byte[] ciphertextBlock) {
        // Lanes set in zzaaf but clear in zzaav: zzaaf 1100 and zzaav 1010 give 0100. The next
        // step consumes this before zzadq is reused as scratch, so these three steps must keep
        // their order.
        this.state.zzadq = (this.state.zzaaf & ~this.state.zzaav);
        // Folds that mask into zzaev, so the new zzaev depends on its incoming value: zzaev 0110
        // with mask 0100 becomes 0010.
        this.state.zzaev = this.state.zzadq ^ this.state.zzaev;
        // zzadq now holds zzabd OR zzaav with the lanes of zzadb flipped. It is not read again
        // until it is masked by the updated zzaan further down.
        this.state.zzadq = (this.state.zzabd | this.state.zzaav);
        this.state.zzadq ^= this.state.zzadb;
        // zzacm is the per-lane difference of zzaav and zzaaf, and zzaen adds zzabd to make a
        // three-input parity. A lane is 1 when an odd number of the three is set, so inputs 1,1,0
        // give 0 and 1,1,1 give 1.
        this.state.zzacm = this.state.zzaav ^ this.state.zzaaf;
        this.state.zzaen = this.state.zzacm ^ this.state.zzabd;
        // Lanes where exactly one of zzaav and zzaaf is set and zzabd is clear.
        this.state.zzacb = (this.state.zzacm & ~this.state.zzabd);
        // zzael is the lane-wise AND of zzaav and zzaaf. Several of the following masks start from
        // it, so it must be set before them.
        this.state.zzael = (this.state.zzaav & this.state.zzaaf);
        this.state.zzaem = (this.state.zzael & ~this.state.zzabd);
        // XORing a value with its own part outside zzabd leaves the part inside zzabd, so zzaem
        // ends as zzael AND zzabd. With zzael 1000 and zzabd 1010, the masked term is 0000 and
        // 1000 XOR 0000 gives 1000.
        this.state.zzaem = this.state.zzael ^ this.state.zzaem;
        // zzaff starts as zzabd OR zzael flipped by zzadb, while zzadk keeps the same OR
        // unflipped. Both are refined later against zzaan.
        this.state.zzaff = (this.state.zzabd | this.state.zzael);
        this.state.zzaff ^= this.state.zzadb;
        this.state.zzadk = (this.state.zzabd | this.state.zzael);
        // Because zzael is zzaav AND zzaaf, this reduces to zzaaf AND NOT zzaav. With zzaaf 1100
        // and zzaav 1010, zzael is 1000 and zzadc is 0100, the same lanes as the first mask of
        // this method.
        this.state.zzadc = this.state.zzaaf & ~this.state.zzael;
        // zzabr is zzabd OR zzadc flipped by zzadb, and it is completed at the zzaan stage below.
        this.state.zzabr = (this.state.zzabd | this.state.zzadc);
        this.state.zzabr ^= this.state.zzadb;
        // zzafk and zzaeb share the mask zzael AND NOT zzabd but XOR it into different bases,
        // zzaav and zzaaf respectively.
        this.state.zzafk = this.state.zzael & ~this.state.zzabd;
        this.state.zzafk = this.state.zzaav ^ this.state.zzafk;
        this.state.zzaeb = this.state.zzael & ~this.state.zzabd;
        this.state.zzaeb = this.state.zzaaf ^ this.state.zzaeb;
        // The incoming zzacg and zzabw are read here before either is reused as scratch. zzacg
        // keeps its lanes outside zzaak and is flipped by zzacx. zzabw is widened by zzaak and
        // flipped by zzacy.
        this.state.zzacg &= ~this.state.zzaak;
        this.state.zzacg = this.state.zzacx ^ this.state.zzacg;
        this.state.zzabw = (this.state.zzaak | this.state.zzabw);
        this.state.zzabw ^= this.state.zzacy;
        // Lanes of zzaba outside the previous value, then flipped by zzacg. The result is folded
        // into zzzj on the next step, the first of two updates zzzj gets in one call.
        this.state.zzabw = (this.state.zzaba & ~this.state.zzabw);
        this.state.zzabw ^= this.state.zzacg;
        this.state.zzzj ^= this.state.zzabw;
        // From here the XORs cascade, each updated field being folded into the next. zzaab
        // therefore ends as its old value XOR the old zzacj, zzabx and zzaef and this fresh zzabw
        // term. A single flipped lane in that term flips the same lane in all four fields.
        this.state.zzabw = (this.state.zzaac & this.state.zzaak);
        this.state.zzabw ^= this.state.zzze;
        this.state.zzaef ^= this.state.zzabw;
        this.state.zzabx ^= this.state.zzaef;
        this.state.zzacj ^= this.state.zzabx;
        this.state.zzaab ^= this.state.zzacj;
        // With zzaab settled for now, zzacj and zzabx are reused as scratch: zzzt outside zzaab,
        // and the OR of the two.
        this.state.zzacj = (this.state.zzzt & ~this.state.zzaab);
        this.state.zzabx = this.state.zzaab | this.state.zzzt;
        this.state.zzaef = (this.state.zzaab | this.state.zzzt);
        // (zzaab OR zzzt) XOR zzzt keeps only the zzaab lanes where zzzt is clear. For example,
        // zzaab 1100 and zzzt 1010 give 1110 XOR 1010 = 0100. The result is then narrowed to lanes
        // set in zzaaj and clear in zzzl.
        this.state.zzaef ^= this.state.zzzt;
        this.state.zzaef = (this.state.zzaaj & ~this.state.zzaef);
        this.state.zzaef = (this.state.zzaef & ~this.state.zzzl);
        // zzade accumulates zzaab with OR, so lanes already set stay set.
        this.state.zzade |= this.state.zzaab;
        // zzadp keeps its lanes outside zzaak and is flipped by zzafb. The result flows into zzaee
        // and then into zzabh, the first of two updates zzabh gets in one call.
        this.state.zzadp &= ~this.state.zzaak;
        this.state.zzadp = this.state.zzafb ^ this.state.zzadp;
        this.state.zzaee ^= this.state.zzadp;
        this.state.zzabh ^= this.state.zzaee;
        // zzaee is replaced by zzabh AND zzaar right after it was folded into zzabh, so its
        // accumulated value survives only inside zzabh.
        this.state.zzaee = (this.state.zzabh & this.state.zzaar);
        // zzaet absorbs zzaee, is forced to 1 in every lane where zzzf is set, then is flipped by
        // zzabh.
        this.state.zzaet ^= this.state.zzaee;
        this.state.zzaet |= this.state.zzzf;
        this.state.zzaet ^= this.state.zzabh;
        // (zzaaj AND zzaee) XOR zzaee leaves the zzaee lanes outside zzaaj. For example, zzaee
        // 0110 and zzaaj 0011 give 0010 XOR 0110 = 0100.
        this.state.zzadp = (this.state.zzaaj & this.state.zzaee);
        this.state.zzadp ^= this.state.zzaee;
        // zzada absorbs that mask and is then forced on wherever zzaab is set.
        this.state.zzada ^= this.state.zzadp;
        this.state.zzada |= this.state.zzaab;
        // Since zzaee equals zzabh AND zzaar, this is zzaar AND NOT zzabh. With zzaar 1100 and
        // zzabh 1010, zzaee is 1000 and zzadp is 0100.
        this.state.zzadp = (this.state.zzaar & ~this.state.zzaee);
        // zzafb and zzabw both receive zzaaj AND NOT zzadp. zzabw is narrowed by zzzf at once,
        // while zzafb waits until it is combined with zzabq below.
        this.state.zzafb = (this.state.zzaaj & ~this.state.zzadp);
        this.state.zzabw = (this.state.zzaaj & ~this.state.zzadp);
        this.state.zzabw = (this.state.zzzf & ~this.state.zzabw);
        // zzacg is the lane difference of zzadp and zzaaj, and it is used twice below when zzafb
        // is rebuilt.
        this.state.zzacg = this.state.zzadp ^ this.state.zzaaj;
        // zzacy ends as zzaaj AND zzaar AND NOT zzabh, and zzacx keeps the zzzf lanes outside it.
        this.state.zzacy = (this.state.zzaar & ~this.state.zzabh);
        this.state.zzacy = (this.state.zzaaj & this.state.zzacy);
        this.state.zzacx = (this.state.zzzf & ~this.state.zzacy);
        // zzadr absorbs zzabh. zzaby is then built as zzadr XOR (zzadr OR zzzf OR zzaab), which
        // keeps only the zzzf or zzaab lanes that zzadr lacks, before it is widened by zzaaz.
        this.state.zzadr ^= this.state.zzabh;
        this.state.zzaby = (this.state.zzadr | this.state.zzzf);
        this.state.zzaby |= this.state.zzaab;
        this.state.zzaby = this.state.zzadr ^ this.state.zzaby;
        this.state.zzaby |= this.state.zzaaz;
        // zzadr is now scratch holding zzaaj AND zzabh, and zzabg keeps those lanes where zzzf is
        // clear. Both feed the zzacf chain below.
        this.state.zzadr = (this.state.zzaaj & this.state.zzabh);
        this.state.zzabg = (this.state.zzadr & ~this.state.zzzf);
        // zzafa absorbs zzabh AND NOT zzaar. zzadw then restarts from zzzf AND the new zzafa and
        // is forced on wherever zzaab is set.
        this.state.zzadw = (this.state.zzabh & ~this.state.zzaar);
        this.state.zzafa ^= this.state.zzadw;
        this.state.zzadw = (this.state.zzzf & this.state.zzafa);
        this.state.zzadw |= this.state.zzaab;
        // zzaek is the OR of zzabh and zzaar. It is folded into zzabq, zzabw then becomes zzabq
        // XOR its earlier zzzf-masked term, and zzada absorbs the result.
        this.state.zzaek = (this.state.zzabh | this.state.zzaar);
        this.state.zzabq ^= this.state.zzaek;
        this.state.zzabw = this.state.zzabq ^ this.state.zzabw;
        this.state.zzada = this.state.zzabw ^ this.state.zzada;
        // zzacx absorbs zzaek and is then cleared wherever zzaab is set.
        this.state.zzacx = this.state.zzaek ^ this.state.zzacx;
        this.state.zzacx = (this.state.zzacx & ~this.state.zzaab);
        // zzabw and zzabq are overwritten here after zzada has consumed their previous values.
        // Moving these two steps earlier would change zzada.
        this.state.zzabw = (this.state.zzzf & ~this.state.zzabh);
        this.state.zzabq = this.state.zzabh ^ this.state.zzaar;
        // The zzacf chain alternately masks and flips, mixing zzaaj, zzabq, zzadp, zzzf, zzadr,
        // zzaab, zzabg, zzaaz and zzada in that order, and finally lands in zzadd.
        this.state.zzacf = (this.state.zzaaj & this.state.zzabq);
        this.state.zzacf = this.state.zzadp ^ this.state.zzacf;
        this.state.zzacf = (this.state.zzzf & ~this.state.zzacf);
        this.state.zzacf = this.state.zzadr ^ this.state.zzacf;
        this.state.zzacf = (this.state.zzacf & ~this.state.zzaab);
        this.state.zzacf = this.state.zzabg ^ this.state.zzacf;
        this.state.zzacf |= this.state.zzaaz;
        this.state.zzacf = this.state.zzada ^ this.state.zzacf;
        this.state.zzadd = this.state.zzacf ^ this.state.zzadd;
        // zzaep absorbs both zzabq and zzzf, so each lane flips once for each of the two that is
        // set.
        this.state.zzaep = this.state.zzabq ^ this.state.zzaep;
        this.state.zzaep = this.state.zzaep ^ this.state.zzzf;
        // zzafb is rebuilt from its earlier zzaaj AND NOT zzadp term. It absorbs zzabq, drops the
        // zzzf lanes, absorbs zzacg, and is then XORed into zzade.
        this.state.zzafb = this.state.zzabq ^ this.state.zzafb;
        this.state.zzafb = (this.state.zzafb & ~this.state.zzzf);
        this.state.zzafb = this.state.zzacg ^ this.state.zzafb;
        this.state.zzade = this.state.zzafb ^ this.state.zzade;
        // zzafb is reused twice more. First it is zzzf AND zzabq flipped by zzacg and folded into
        // zzacx. Then it is zzaaj AND zzabq flipped by zzaee, widened by zzzf and flipped by
        // zzafa, and it feeds zzadw.
        this.state.zzafb = (this.state.zzzf & this.state.zzabq);
        this.state.zzafb = this.state.zzacg ^ this.state.zzafb;
        this.state.zzacx = this.state.zzafb ^ this.state.zzacx;
        this.state.zzafb = (this.state.zzaaj & this.state.zzabq);
        this.state.zzafb = this.state.zzaee ^ this.state.zzafb;
        this.state.zzafb |= this.state.zzzf;
        this.state.zzafb = this.state.zzafa ^ this.state.zzafb;
        // zzadw combines the zzafb term with its earlier zzzf and zzaab value, drops the zzaaz
        // lanes and adds zzade. The result flips zzzc.
        this.state.zzadw = this.state.zzafb ^ this.state.zzadw;
        this.state.zzadw = (this.state.zzadw & ~this.state.zzaaz);
        this.state.zzadw = this.state.zzade ^ this.state.zzadw;
        this.state.zzzc = this.state.zzadw ^ this.state.zzzc;
        // zzadw is rebuilt from zzaaj AND NOT zzabq and ends in zzaby, which then flips zzzq.
        this.state.zzadw = (this.state.zzaaj & ~this.state.zzabq);
        this.state.zzadw = this.state.zzaek ^ this.state.zzadw;
        this.state.zzadw |= this.state.zzzf;
        this.state.zzadw = this.state.zzacy ^ this.state.zzadw;
        this.state.zzadw = (this.state.zzadw & ~this.state.zzaab);
        this.state.zzadw = this.state.zzaep ^ this.state.zzadw;
        this.state.zzaby = this.state.zzadw ^ this.state.zzaby;
        this.state.zzzq = this.state.zzaby ^ this.state.zzzq;
        // zzaeq absorbs zzabq, and zzabw carries it through zzaab, zzaet, zzaaz and zzacx before
        // it flips zzaam.
        this.state.zzaeq ^= this.state.zzabq;
        this.state.zzabw = this.state.zzaeq ^ this.state.zzabw;
        this.state.zzabw |= this.state.zzaab;
        this.state.zzabw = this.state.zzaet ^ this.state.zzabw;
        this.state.zzabw |= this.state.zzaaz;
        this.state.zzabw = this.state.zzacx ^ this.state.zzabw;
        this.state.zzaam ^= this.state.zzabw;
        // This reads zzaam after its update, so it must stay after the XOR that changes zzaam.
        this.state.zzabw = (this.state.zzzi | this.state.zzaam);
        // zzabj is widened by zzaec, flipped by zzzu and folded into zzaay. The next several masks
        // all test the new zzaay.
        this.state.zzabj |= this.state.zzaec;
        this.state.zzabj = this.state.zzzu ^ this.state.zzabj;
        this.state.zzaay ^= this.state.zzabj;
        // zzabu keeps its lanes inside zzaay and is then flipped by zzadv.
        this.state.zzabu = (this.state.zzabu & this.state.zzaay);
        this.state.zzabu = this.state.zzadv ^ this.state.zzabu;
        // zzaew, zzaed and zzacr are each rebuilt as zzaay AND NOT their own old value, then
        // flipped. For example, zzaay 1010 and zzaew 0110 give 1000 before the XOR with zzadu.
        // zzaew is then cleared where zzack is set.
        this.state.zzaew = (this.state.zzaay & ~this.state.zzaew);
        this.state.zzaew = this.state.zzadu ^ this.state.zzaew;
        this.state.zzaew = (this.state.zzaew & ~this.state.zzack);
        this.state.zzaed = (this.state.zzaay & ~this.state.zzaed);
        this.state.zzaed = this.state.zzaez ^ this.state.zzaed;
        this.state.zzacr = (this.state.zzaay & ~this.state.zzacr);
        this.state.zzacr = this.state.zzadm ^ this.state.zzacr;
        // zzacr is forced on where zzack is set, flipped by zzabu, and folded into zzaan, the
        // first of two updates zzaan gets in one call.
        this.state.zzacr |= this.state.zzack;
        this.state.zzacr = this.state.zzabu ^ this.state.zzacr;
        this.state.zzaan ^= this.state.zzacr;
        // zzacr is reused as zzaan OR zzadb, flipped by zzafd, then replaced by the zzzj lanes
        // outside it. It is completed further down before it flips zzze.
        this.state.zzacr = (this.state.zzaan | this.state.zzadb);
        this.state.zzacr = this.state.zzafd ^ this.state.zzacr;
        this.state.zzacr = (this.state.zzzj & ~this.state.zzacr);
        // zzaen, the three-input parity from the top, now also absorbs zzaan.
        this.state.zzaen = this.state.zzaen ^ this.state.zzaan;
        // zzafd is rebuilt as zzaem XOR (zzaan AND NOT zzaes). zzabu then takes (zzafd AND zzzj)
        // XOR zzafd, which keeps the zzafd lanes where zzzj is clear, and finally the zzabl lanes
        // outside that.
        this.state.zzafd = (this.state.zzaan & ~this.state.zzaes);
        this.state.zzafd = this.state.zzaem ^ this.state.zzafd;
        this.state.zzabu = (this.state.zzafd & this.state.zzzj);
        this.state.zzabu = this.state.zzafd ^ this.state.zzabu;
        this.state.zzabu = (this.state.zzabl & ~this.state.zzabu);
        // zzadk and zzaff, prepared at the top from zzabd and zzael, are now completed against
        // zzaan and zzzj.
        this.state.zzadk |= this.state.zzaan;
        this.state.zzadk = this.state.zzacb ^ this.state.zzadk;
        this.state.zzadk = (this.state.zzzj & this.state.zzadk);
        this.state.zzaff &= ~this.state.zzaan;
        this.state.zzaff = this.state.zzacn ^ this.state.zzaff;
        this.state.zzaff = (this.state.zzzj & ~this.state.zzaff);
        // zzadq, set at the top, is read here for the first time since then. It becomes the zzaan
        // lanes outside it, flipped by zzaes, and zzaff absorbs the result.
        this.state.zzadq = (this.state.zzaan & ~this.state.zzadq);
        this.state.zzadq = this.state.zzaes ^ this.state.zzadq;
        this.state.zzaff = this.state.zzadq ^ this.state.zzaff;
        // zzafe keeps its lanes outside zzaan and absorbs zzabd. It then joins zzacr, which is
        // narrowed to zzabl.
        this.state.zzafe = (this.state.zzafe & ~this.state.zzaan);
        this.state.zzafe = this.state.zzabd ^ this.state.zzafe;
        this.state.zzacr = this.state.zzafe ^ this.state.zzacr;
        this.state.zzacr = (this.state.zzabl & this.state.zzacr);
        // zzaem, still zzael AND zzabd, is cleared on the zzaan lanes and flipped by zzael. It
        // then becomes the zzzj lanes outside that, flipped by zzaen, and together with zzacr it
        // flips zzze.
        this.state.zzaem = (this.state.zzaem & ~this.state.zzaan);
        this.state.zzaem = this.state.zzael ^ this.state.zzaem;
        this.state.zzaem = (this.state.zzzj & ~this.state.zzaem);
        this.state.zzaem = this.state.zzaen ^ this.state.zzaem;
        this.state.zzacr = this.state.zzaem ^ this.state.zzacr;
        this.state.zzze = this.state.zzacr ^ this.state.zzze;
        // zzacr, zzaem and zzafe all receive the same zzaeh OR zzze value. Each copy is later
        // changed by a different step, so they cannot share one field.
        this.state.zzacr = (this.state.zzaeh | this.state.zzze);
        this.state.zzaem = (this.state.zzaeh | this.state.zzze);
        this.state.zzaen = (this.state.zzaeh & ~this.state.zzze);
        this.state.zzafe = (this.state.zzaeh | this.state.zzze);
        // (zzze OR zzaeh) XOR zzaeh keeps the zzze lanes outside zzaeh. For example, zzze 1100 and
        // zzaeh 1010 give 1110 XOR 1010 = 0100.
        this.state.zzadq = (this.state.zzze | this.state.zzaeh);
        this.state.zzadq ^= this.state.zzaeh;
        // zzadb and zzabr, built at the top, are completed here with zzaan, and zzadk absorbs the
        // finished zzabr.
        this.state.zzadb |= this.state.zzaan;
        this.state.zzadb = this.state.zzaev ^ this.state.zzadb;
        this.state.zzabr |= this.state.zzaan;
        this.state.zzabr = this.state.zzaes ^ this.state.zzabr;
        this.state.zzadk = this.state.zzabr ^ this.state.zzadk;
        // From here zzaan, zzzx and zzzh drive a group of masks. zzabr becomes the zzzx lanes
        // outside zzaan, and zzaes keeps its lanes outside zzaan, flipped by zzafk.
        this.state.zzabr = (this.state.zzzx & ~this.state.zzaan);
        this.state.zzaes = (this.state.zzaes & ~this.state.zzaan);
        this.state.zzaes = this.state.zzafk ^ this.state.zzaes;
        // zzafk becomes zzaan OR zzzh, then zzaan AND NOT zzzh once its zzzh lanes are cleared.
        // zzaev ends as that XOR zzzx AND (zzaan OR zzzh), and is then replaced by the zzaaf lanes
        // outside the result.
        this.state.zzafk = this.state.zzaan | this.state.zzzh;
        this.state.zzaev = this.state.zzzx & this.state.zzafk;
        this.state.zzacn = (this.state.zzzx & this.state.zzafk);
        this.state.zzafk = (this.state.zzafk & ~this.state.zzzh);
        this.state.zzaev = this.state.zzafk ^ this.state.zzaev;
        this.state.zzaev = (this.state.zzaaf & ~this.state.zzaev);
        this.state.zzafk = (this.state.zzzx & ~this.state.zzaan);
        // Several scratch fields take the AND and AND-NOT splits of zzaan against zzzx and zzzh.
        // They are recombined into zzacz, which keeps only the zzaci lanes.
        this.state.zzafd = (this.state.zzzx & this.state.zzaan);
        this.state.zzadm = (this.state.zzzh & ~this.state.zzaan);
        this.state.zzacn = this.state.zzadm ^ this.state.zzacn;
        this.state.zzacz = this.state.zzacn ^ this.state.zzacz;
        this.state.zzacz = (this.state.zzaci & this.state.zzacz);
        this.state.zzadm = (this.state.zzzx & this.state.zzadm);
        this.state.zzadm = this.state.zzzh ^ this.state.zzadm;
        // zzacn is reset to zzaan AND zzzh. zzafd folds it in, keeps the zzaaf lanes outside the
        // result, and is flipped by zzadm.
        this.state.zzacn = (this.state.zzaan & this.state.zzzh);
        this.state.zzafd = this.state.zzacn ^ this.state.zzafd;
        this.state.zzafd = (this.state.zzaaf & ~this.state.zzafd);
        this.state.zzafd = this.state.zzadm ^ this.state.zzafd;
        // zzaez is the zzaaf lanes outside zzzx AND zzacn, flipped by zzads, and zzacz absorbs it.
        this.state.zzaez = (this.state.zzzx & this.state.zzacn);
        this.state.zzaez = (this.state.zzaaf & ~this.state.zzaez);
        this.state.zzaez = this.state.zzads ^ this.state.zzaez;
        this.state.zzacz = this.state.zzaez ^ this.state.zzacz;
        // zzaez must read zzacz before zzacz is cut down to its zzadt lanes. With the two steps
        // swapped, zzaez would collapse to exactly zzadt.
        this.state.zzaez = this.state.zzacz | this.state.zzadt;
        this.state.zzacz &= this.state.zzadt;
        // zzads and zzadu both derive from zzzx AND NOT zzacn. zzads becomes the zzaaf lanes
        // outside it. zzadu is flipped by zzaan and folded into zzacu, which keeps the zzaci lanes
        // outside the result.
        this.state.zzads = (this.state.zzzx & ~this.state.zzacn);
        this.state.zzads = (this.state.zzaaf & ~this.state.zzads);
        this.state.zzadu = (this.state.zzzx & ~this.state.zzacn);
        this.state.zzadu = this.state.zzaan ^ this.state.zzadu;
        this.state.zzacu = this.state.zzadu ^ this.state.zzacu;
        this.state.zzacu = (this.state.zzaci & ~this.state.zzacu);
        // zzafk absorbs zzacn. zzadu becomes the zzaci lanes outside (zzadm XOR (zzaaf AND
        // zzafk)), and zzafk is then limited to zzaaf.
        this.state.zzafk = this.state.zzacn ^ this.state.zzafk;
        this.state.zzadu = (this.state.zzaaf & this.state.zzafk);
        this.state.zzadu = this.state.zzadm ^ this.state.zzadu;
        this.state.zzadu = (this.state.zzaci & ~this.state.zzadu);
        this.state.zzafk = (this.state.zzaaf & this.state.zzafk);
        // zzacn is narrowed to the zzzh lanes outside its old value. zzabr and zzafk fold it in,
        // and zzafk ends as zzafd XOR the zzaci lanes outside that.
        this.state.zzacn = (this.state.zzzh & ~this.state.zzacn);
        this.state.zzabr = this.state.zzacn ^ this.state.zzabr;
        this.state.zzafk = this.state.zzabr ^ this.state.zzafk;
        this.state.zzafk = (this.state.zzaci & ~this.state.zzafk);
        this.state.zzafk = this.state.zzafd ^ this.state.zzafk;
        // zzacn is rebuilt as zzaan XOR the zzzx lanes outside zzacn. It is then folded into zzaev
        // and, through zzacu, into the zzadt splits below.
        this.state.zzacn = (this.state.zzzx & ~this.state.zzacn);
        this.state.zzacn = this.state.zzaan ^ this.state.zzacn;
        this.state.zzaev = this.state.zzacn ^ this.state.zzaev;
        this.state.zzacu = this.state.zzaev ^ this.state.zzacu;
        // zzaev reads zzacu OR zzadt before zzacu is cut to its zzadt lanes, the same order rule
        // as for zzaez above. zzaev then absorbs zzafk and zzaay.
        this.state.zzaev = this.state.zzacu | this.state.zzadt;
        this.state.zzaev = this.state.zzafk ^ this.state.zzaev;
        this.state.zzaev = this.state.zzaev ^ this.state.zzaay;
        // zzafe, still zzaeh OR zzze, becomes the zzaev lanes outside it.
        this.state.zzafe = this.state.zzaev & ~this.state.zzafe;
        this.state.zzacu &= this.state.zzadt;
        this.state.zzacu = this.state.zzafk ^ this.state.zzacu;
        // zzaak absorbs zzacu, and the next step reads the new zzaak. zzacu is then reused for the
        // zzadq lanes outside it.
        this.state.zzaak = this.state.zzacu ^ this.state.zzaak;
        this.state.zzacu = (this.state.zzadq & ~this.state.zzaak);
        // zzads, zzadu and zzacz combine in turn and flip zzabc. The zzadu term also flips zzabm
        // through zzaez.
        this.state.zzads = this.state.zzacn ^ this.state.zzads;
        this.state.zzadu = this.state.zzads ^ this.state.zzadu;
        this.state.zzacz = this.state.zzadu ^ this.state.zzacz;
        this.state.zzabc = this.state.zzacz ^ this.state.zzabc;
        this.state.zzaez = this.state.zzadu ^ this.state.zzaez;
        this.state.zzabm = this.state.zzaez ^ this.state.zzabm;
        // (zzabm AND NOT zzzc) XOR zzzc is zzabm OR zzzc, because the two parts share no lane. For
        // example, zzabm 1100 and zzzc 1010 give 0100 XOR 1010 = 1110.
        this.state.zzaez = (this.state.zzabm & ~this.state.zzzc);
        this.state.zzaez = this.state.zzzc ^ this.state.zzaez;
        this.state.zzadu = (this.state.zzabm & this.state.zzzc);
        // zzacm, the zzaav and zzaaf difference from the top, is widened by zzaan and flipped by
        // zzaeb. It then becomes the zzzj lanes outside that, flipped by zzaes, and together with
        // zzabu it flips zzzy.
        this.state.zzacm = (this.state.zzaan | this.state.zzacm);
        this.state.zzacm = this.state.zzaeb ^ this.state.zzacm;
        this.state.zzacm = (this.state.zzzj & ~this.state.zzacm);
        this.state.zzacm = this.state.zzaes ^ this.state.zzacm;
        this.state.zzabu = this.state.zzacm ^ this.state.zzabu;
        this.state.zzzy = this.state.zzabu ^ this.state.zzzy;
        // zzacw absorbs zzaan with OR and follows the same pattern, adding zzacb, zzadc, zzabl and
        // zzadk, and the result flips zzzg.
        this.state.zzacw = (this.state.zzaan | this.state.zzacw);
        this.state.zzacw = this.state.zzacb ^ this.state.zzacw;
        this.state.zzacw = (this.state.zzzj & ~this.state.zzacw);
        this.state.zzacw ^= this.state.zzadc;
        this.state.zzacw = (this.state.zzabl & ~this.state.zzacw);
        this.state.zzacw = this.state.zzadk ^ this.state.zzacw;
        this.state.zzzg = this.state.zzacw ^ this.state.zzzg;
        // Splits zzzg and zzzw into their regions. With zzzg 1100 and zzzw 1010, the AND is 1000,
        // zzzw-only is 0010, zzzg-only is 0100, XOR is 0110 and OR is 1110. zzadk and zzabu both
        // hold the zzzw-only lanes, and zzadc and zzacz both hold the zzzg-only lanes.
        this.state.zzacw = (this.state.zzzg & this.state.zzzw);
        this.state.zzadk = (this.state.zzzw & ~this.state.zzacw);
        this.state.zzadc = (this.state.zzzg & ~this.state.zzzw);
        this.state.zzacb = (this.state.zzadc & ~this.state.zzaam);
        this.state.zzabu = (this.state.zzzw & ~this.state.zzzg);
        this.state.zzacm = (this.state.zzaam & this.state.zzabu);
        this.state.zzaes = this.state.zzzg ^ this.state.zzzw;
        this.state.zzaeb = (this.state.zzzw | this.state.zzzg);
        this.state.zzacz = (this.state.zzaeb & ~this.state.zzzw);
        // zzael is widened by zzaan and flipped by zzadl, kept on the zzzj lanes and flipped by
        // zzadb, then kept on the zzabl lanes and flipped by zzaff before it flips zzzs.
        this.state.zzael = (this.state.zzaan | this.state.zzael);
        this.state.zzael = this.state.zzadl ^ this.state.zzael;
        this.state.zzael = (this.state.zzael & this.state.zzzj);
        this.state.zzael = this.state.zzadb ^ this.state.zzael;
        this.state.zzael = (this.state.zzael & this.state.zzabl);
        this.state.zzael = this.state.zzaff ^ this.state.zzael;
        this.state.zzzs ^= this.state.zzael;
        // zzadf and zzadj are masked by zzaay in opposite senses, zzaay AND NOT zzadf versus zzaay
        // AND zzadj, and then flipped. The zzadj branch joins zzaew and flips zzzr, the first of
        // two updates zzzr gets in one call.
        this.state.zzadf = (this.state.zzaay & ~this.state.zzadf);
        this.state.zzadf = this.state.zzzp ^ this.state.zzadf;
        this.state.zzadf |= this.state.zzack;
        this.state.zzadj = (this.state.zzaay & this.state.zzadj);
        this.state.zzadj = this.state.zzadi ^ this.state.zzadj;
        this.state.zzaew = this.state.zzadj ^ this.state.zzaew;
        this.state.zzzr = this.state.zzaew ^ this.state.zzzr;
        // zzaew is scratch holding zzzr XOR zzaap. Its zzaah lanes, flipped by zzaex, flip zzabv.
        this.state.zzaew = this.state.zzzr ^ this.state.zzaap;
        this.state.zzadj = (this.state.zzaew & this.state.zzaah);
        this.state.zzadj = this.state.zzaex ^ this.state.zzadj;
        this.state.zzabv = this.state.zzadj ^ this.state.zzabv;
        // zzadj holds the zzzr lanes outside zzabl. zzaex widens it to zzabl OR zzzr and drops the
        // zzaap lanes.
        this.state.zzadj = (this.state.zzzr & ~this.state.zzabl);
        this.state.zzaex = this.state.zzabl | this.state.zzadj;
        this.state.zzaex = (this.state.zzaex & ~this.state.zzaap);
        this.state.zzadi = (this.state.zzadj & ~this.state.zzaap);
        // (zzadj AND NOT zzaap) XOR zzadj keeps the zzadj lanes inside zzaap. For example, zzadj
        // 0110 and zzaap 0011 give 0100 XOR 0110 = 0010. The result is then limited to the zzaah
        // lanes.
        this.state.zzadi ^= this.state.zzadj;
        this.state.zzadi = (this.state.zzadi & this.state.zzaah);
        // zzzp is zzaah AND (zzadj XOR zzaap), and it reads zzadj before zzadj is widened by
        // zzaap. Reordering these steps would change zzzp.
        this.state.zzzp = this.state.zzadj ^ this.state.zzaap;
        this.state.zzzp = (this.state.zzaah & this.state.zzzp);
        this.state.zzadj |= this.state.zzaap;
        // zzael is scratch for zzzr XOR zzabl and is folded into zzaei. zzaff is set twice to zzzr
        // AND NOT zzaap: once to flip zzabs, and once to build its own zzaah-limited term, which
        // is widened by zzzz.
        this.state.zzael = this.state.zzzr ^ this.state.zzabl;
        this.state.zzaei = this.state.zzael ^ this.state.zzaei;
        this.state.zzaff = (this.state.zzzr & ~this.state.zzaap);
        this.state.zzabs = this.state.zzaff ^ this.state.zzabs;
        this.state.zzabs = (this.state.zzabs & ~this.state.zzzz);
        this.state.zzaff = (this.state.zzzr & ~this.state.zzaap);
        this.state.zzaff = this.state.zzael ^ this.state.zzaff;
        this.state.zzaff = (this.state.zzaff & this.state.zzaah);
        this.state.zzaff = this.state.zzaex ^ this.state.zzaff;
        this.state.zzaff |= this.state.zzzz;
        // zzaex is reset to zzzr OR zzabl. The zzaah lanes outside it, flipped by zzaew, flip
        // zzacd. zzaex is then widened by zzaap and flipped by zzzr.
        this.state.zzaex = (this.state.zzzr | this.state.zzabl);
        this.state.zzadb = (this.state.zzaah & ~this.state.zzaex);
        this.state.zzadb = this.state.zzaew ^ this.state.zzadb;
        this.state.zzacd = this.state.zzadb ^ this.state.zzacd;
        this.state.zzaex |= this.state.zzaap;
        this.state.zzaex = this.state.zzzr ^ this.state.zzaex;
        // zzadb holds the zzabl lanes outside zzzr. zzaew becomes zzabl AND NOT zzadb, which is
        // zzabl AND zzzr, and is then widened, flipped and limited before it flips zzafg.
        this.state.zzadb = (this.state.zzabl & ~this.state.zzzr);
        this.state.zzaew = (this.state.zzabl & ~this.state.zzadb);
        this.state.zzaew |= this.state.zzaap;
        this.state.zzaew = this.state.zzadb ^ this.state.zzaew;
        this.state.zzaew = (this.state.zzaah & this.state.zzaew);
        this.state.zzaew = this.state.zzael ^ this.state.zzaew;
        this.state.zzafg = this.state.zzaew ^ this.state.zzafg;
        // zzaca absorbs zzadb, drops the zzzz lanes and absorbs zzadi. It then becomes the zzzj
        // lanes outside the result, flipped by zzacd, and flips zzaai.
        this.state.zzaca = this.state.zzadb ^ this.state.zzaca;
        this.state.zzaca = (this.state.zzaca & ~this.state.zzzz);
        this.state.zzaca = this.state.zzadi ^ this.state.zzaca;
        this.state.zzaca = (this.state.zzzj & ~this.state.zzaca);
        this.state.zzaca = this.state.zzacd ^ this.state.zzaca;
        this.state.zzaai ^= this.state.zzaca;
        // Splits zzaai against zzzs. zzaca is zzaai-only, zzacd and zzaew are the shared lanes,
        // zzads is zzzs-only, zzadl and zzacn are the union and zzafk is the XOR. For example,
        // zzaai 1100 and zzzs 1010 give 0100, 1000, 0010, 1110 and 0110.
        this.state.zzaca = (this.state.zzaai & ~this.state.zzzs);
        this.state.zzacd = (this.state.zzaai & ~this.state.zzaca);
        this.state.zzadi = (this.state.zzzc | this.state.zzaai);
        this.state.zzaew = (this.state.zzaai & this.state.zzzs);
        this.state.zzael = (this.state.zzaew & this.state.zzzc);
        this.state.zzadl = (this.state.zzzs | this.state.zzaai);
        this.state.zzads = (this.state.zzzs & ~this.state.zzaai);
        this.state.zzacn = (this.state.zzads | this.state.zzaai);
        this.state.zzafk = this.state.zzzs ^ this.state.zzaai;
        this.state.zzafd = (this.state.zzzc | this.state.zzafk);
        // zzadb is widened by zzaap and folded into zzzp, which zzaeo absorbs. zzaeo then keeps
        // the zzzj lanes, absorbs zzafg and flips zzaba.
        this.state.zzadb |= this.state.zzaap;
        this.state.zzzp = this.state.zzadb ^ this.state.zzzp;
        this.state.zzaeo = this.state.zzzp ^ this.state.zzaeo;
        this.state.zzaeo = (this.state.zzzj & this.state.zzaeo);
        this.state.zzaeo = this.state.zzafg ^ this.state.zzaeo;
        this.state.zzaba = this.state.zzaeo ^ this.state.zzaba;
        // zzaeo is reset to zzzr AND zzabl. The zzadj and zzacs steps that follow finish in zzaae.
        this.state.zzaeo = (this.state.zzzr & this.state.zzabl);
        this.state.zzadj = this.state.zzaeo ^ this.state.zzadj;
        this.state.zzadj = (this.state.zzaah | this.state.zzadj);
        this.state.zzadj = this.state.zzaea ^ this.state.zzadj;
        this.state.zzacs = this.state.zzadj ^ this.state.zzacs;
        this.state.zzacs = (this.state.zzacs & this.state.zzzj);
        this.state.zzacs = this.state.zzabv ^ this.state.zzacs;
        this.state.zzaae ^= this.state.zzacs;
        // With zzaae updated, these build masks against zzzi and zzaam. zzafg and zzaea both
        // receive the zzzi lanes outside zzaae with the zzaam lanes cut, and zzzp keeps the zzzi
        // lanes outside zzaae without that cut.
        this.state.zzacs = (this.state.zzaae | this.state.zzzi);
        this.state.zzacs = (this.state.zzaam & ~this.state.zzacs);
        this.state.zzabv = (this.state.zzaae | this.state.zzaam);
        this.state.zzadj = (this.state.zzaae | this.state.zzzi);
        this.state.zzaea = (this.state.zzzi & ~this.state.zzaae);
        this.state.zzafg = (this.state.zzaea & ~this.state.zzaam);
        this.state.zzaea = (this.state.zzaea & ~this.state.zzaam);
        this.state.zzzp = (this.state.zzzi & ~this.state.zzaae);
        // zzaeo, still zzzr AND zzabl, drops the zzaap lanes and is used twice. Its zzaah lanes,
        // flipped by zzaei, feed zzabs. The zzaah lanes outside it, flipped by zzaex, feed zzaff.
        // Both meet in zzabe.
        this.state.zzaeo = (this.state.zzaeo & ~this.state.zzaap);
        this.state.zzadb = (this.state.zzaeo & this.state.zzaah);
        this.state.zzadb = this.state.zzaei ^ this.state.zzadb;
        this.state.zzabs = this.state.zzadb ^ this.state.zzabs;
        this.state.zzabs = (this.state.zzzj & ~this.state.zzabs);
        this.state.zzaeo = (this.state.zzaah & ~this.state.zzaeo);
        this.state.zzaeo = this.state.zzaex ^ this.state.zzaeo;
        this.state.zzaff = this.state.zzaeo ^ this.state.zzaff;
        this.state.zzabs = this.state.zzaff ^ this.state.zzabs;
        this.state.zzabe = this.state.zzabs ^ this.state.zzabe;
        // zzabs is reused for the zzabe lanes outside zzzc.
        this.state.zzabs = (this.state.zzabe & ~this.state.zzzc);
        // zzadn keeps the zzaay lanes outside its old value and is flipped by zzact. Together with
        // zzadf it flips zzzv, the first of two updates zzzv gets in one call.
        this.state.zzadn = (this.state.zzaay & ~this.state.zzadn);
        this.state.zzadn = this.state.zzact ^ this.state.zzadn;
        this.state.zzadf = this.state.zzadn ^ this.state.zzadf;
        this.state.zzzv ^= this.state.zzadf;
        // From here to the zzaaa update, zzzv is combined with zzzf, zzzn, zzaal, zzacp, zzacq,
        // zzado and zzaeg, and many branches are then gated by zzabh and zzaad. The block ends by
        // flipping zzaas, zzaao and zzaaa.
        this.state.zzadf = (this.state.zzzf & ~this.state.zzzv);
        this.state.zzadf = this.state.zzaeg ^ this.state.zzadf;
        this.state.zzadf = (this.state.zzadf & ~this.state.zzzn);
        // zzafi is forced on where zzzv is set and flipped by zzacp and zzzn. The result waits in
        // zzafi until it flips zzabz.
        this.state.zzafi |= this.state.zzzv;
        this.state.zzafi = this.state.zzacp ^ this.state.zzafi;
        this.state.zzafi ^= this.state.zzzn;
        this.state.zzadn = (this.state.zzacq & ~this.state.zzzv);
        this.state.zzadn = this.state.zzado ^ this.state.zzadn;
        // zzact first flips zzadg with zzzf XOR (zzzv OR zzacp). It is then reused for the zzzn
        // lanes of zzacq XOR (zzaal AND NOT zzzv).
        this.state.zzact = this.state.zzzv | this.state.zzacp;
        this.state.zzact = this.state.zzzf ^ this.state.zzact;
        this.state.zzadg ^= this.state.zzact;
        this.state.zzact = (this.state.zzaal & ~this.state.zzzv);
        this.state.zzact = this.state.zzacq ^ this.state.zzact;
        this.state.zzact = (this.state.zzact & this.state.zzzn);
        // zzaff and zzaeo both start from zzzv OR zzaal. zzaff is flipped by zzacp and widened by
        // zzzn. zzaeo becomes part of zzaex, which is widened by zzabh.
        this.state.zzaff = this.state.zzzv | this.state.zzaal;
        this.state.zzaff = this.state.zzacp ^ this.state.zzaff;
        this.state.zzaff |= this.state.zzzn;
        this.state.zzaeo = this.state.zzzv | this.state.zzaal;
        this.state.zzaex = this.state.zzado ^ this.state.zzzv;
        this.state.zzaex = (this.state.zzzn & ~this.state.zzaex);
        this.state.zzaex = this.state.zzaeo ^ this.state.zzaex;
        this.state.zzaex |= this.state.zzabh;
        this.state.zzaeo = (this.state.zzzf & ~this.state.zzzv);
        this.state.zzaeo |= this.state.zzzn;
        // (zzaeg AND NOT zzzv) XOR zzaeg keeps the zzaeg lanes inside zzzv. For example, zzaeg
        // 1100 and zzzv 1010 give 0100 XOR 1100 = 1000. This term feeds zzady, zzadf, zzact and
        // zzafh.
        this.state.zzadb = (this.state.zzaeg & ~this.state.zzzv);
        this.state.zzadb = this.state.zzaeg ^ this.state.zzadb;
        this.state.zzady = this.state.zzadb ^ this.state.zzady;
        this.state.zzady |= this.state.zzabh;
        this.state.zzadf = this.state.zzadb ^ this.state.zzadf;
        this.state.zzadf |= this.state.zzabh;
        // zzact keeps its lanes outside zzabh, absorbs zzzv, and becomes the zzaad lanes outside
        // the result. The same zzaad-outside pattern then gives zzaex.
        this.state.zzact = this.state.zzadb ^ this.state.zzact;
        this.state.zzact = (this.state.zzact & ~this.state.zzabh);
        this.state.zzact = this.state.zzzv ^ this.state.zzact;
        this.state.zzact = (this.state.zzaad & ~this.state.zzact);
        this.state.zzafh = this.state.zzadb ^ this.state.zzafh;
        this.state.zzadb = this.state.zzzn | this.state.zzzv;
        this.state.zzaex = this.state.zzadb ^ this.state.zzaex;
        this.state.zzaex = (this.state.zzaad & ~this.state.zzaex);
        // ((x XOR zzaal) AND zzzn) XOR zzaal picks x where zzzn is set and zzaal where it is
        // clear, with x the zzado lanes outside zzzv. For example, zzzn 1100, x 1010 and zzaal
        // 0110 give 1010 from the first two lanes and 0010 from the last two, so 1010. The result
        // is then widened by zzabh.
        this.state.zzadb = (this.state.zzado & ~this.state.zzzv);
        this.state.zzadb = this.state.zzaal ^ this.state.zzadb;
        this.state.zzadb = (this.state.zzadb & this.state.zzzn);
        this.state.zzadb = this.state.zzaal ^ this.state.zzadb;
        this.state.zzadb |= this.state.zzabh;
        this.state.zzaei = this.state.zzzv | this.state.zzacp;
        // zzaeg loses its zzzv lanes and is flipped by zzacq. It then flips zzabz, which drops the
        // zzabh lanes and absorbs the zzafi term.
        this.state.zzaeg = (this.state.zzaeg & ~this.state.zzzv);
        this.state.zzaeg = this.state.zzacq ^ this.state.zzaeg;
        this.state.zzabz = this.state.zzaeg ^ this.state.zzabz;
        this.state.zzabz = (this.state.zzabz & ~this.state.zzabh);
        this.state.zzabz = this.state.zzafi ^ this.state.zzabz;
        // zzafi is reused as zzzn AND (zzzf XOR (zzadx AND NOT zzzv)), flipped by zzaei, and
        // folded into zzady.
        this.state.zzafi = (this.state.zzadx & ~this.state.zzzv);
        this.state.zzafi = this.state.zzzf ^ this.state.zzafi;
        this.state.zzafi = (this.state.zzafi & this.state.zzzn);
        this.state.zzafi = this.state.zzaei ^ this.state.zzafi;
        this.state.zzady = this.state.zzafi ^ this.state.zzady;
        // zzado drops its zzzv lanes and absorbs zzacp. zzacp then becomes the zzzn lanes outside
        // zzado, flipped by zzadn, and the chain through zzadb and zzaex flips zzaas.
        this.state.zzado = (this.state.zzado & ~this.state.zzzv);
        this.state.zzado = this.state.zzacp ^ this.state.zzado;
        this.state.zzacp = (this.state.zzzn & ~this.state.zzado);
        this.state.zzacp = this.state.zzadn ^ this.state.zzacp;
        this.state.zzadb = this.state.zzacp ^ this.state.zzadb;
        this.state.zzaex = this.state.zzadb ^ this.state.zzaex;
        this.state.zzaas = this.state.zzaex ^ this.state.zzaas;
        // zzaeo absorbs zzado, then zzadf and zzact absorb it in turn, and the result flips zzaao.
        this.state.zzaeo = this.state.zzado ^ this.state.zzaeo;
        this.state.zzadf = this.state.zzaeo ^ this.state.zzadf;
        this.state.zzact = this.state.zzadf ^ this.state.zzact;
        this.state.zzaao = this.state.zzact ^ this.state.zzaao;
        // zzafj is forced on where zzzv is set and flipped by zzadx. zzaff then carries it through
        // zzabh, zzafh, zzaad and zzady before it flips zzaaa.
        this.state.zzafj |= this.state.zzzv;
        this.state.zzafj = this.state.zzadx ^ this.state.zzafj;
        this.state.zzaff = this.state.zzafj ^ this.state.zzaff;
        this.state.zzaff = (this.state.zzaff & ~this.state.zzabh);
        this.state.zzaff = this.state.zzafh ^ this.state.zzaff;
        this.state.zzaff = (this.state.zzaad & ~this.state.zzaff);
        this.state.zzaff = this.state.zzady ^ this.state.zzaff;
        this.state.zzaaa = this.state.zzaff ^ this.state.zzaaa;
        // From here the new zzaaa is worked against zzze, zzaeh, zzaev, zzaai and zzzc, producing
        // terms that are later combined with zzzk and zzabm.
        this.state.zzaff = (this.state.zzze | this.state.zzaaa);
        this.state.zzacr = this.state.zzaff ^ this.state.zzacr;
        this.state.zzafe = this.state.zzacr ^ this.state.zzafe;
        this.state.zzafe = (this.state.zzaai & ~this.state.zzafe);
        // zzaff is widened only after zzacr has read it, so zzacr sees zzze OR zzaaa alone.
        this.state.zzaff |= this.state.zzaeh;
        this.state.zzaff |= this.state.zzaev;
        // zzacn, still the zzzs OR zzaai union, is cut to the zzaaa lanes and flipped by zzaai,
        // and zzaex folds it in.
        this.state.zzacn = (this.state.zzaaa & this.state.zzacn);
        this.state.zzacn = this.state.zzaai ^ this.state.zzacn;
        this.state.zzady = (this.state.zzaeh | this.state.zzaaa);
        this.state.zzafh = (this.state.zzaaa & this.state.zzads);
        // zzadx is zzze XOR zzaaa. zzadf, zzaeo and zzado take it against zzaeh, and zzact widens
        // it by zzaev.
        this.state.zzadx = this.state.zzze ^ this.state.zzaaa;
        this.state.zzact = (this.state.zzaev | this.state.zzadx);
        this.state.zzadf = (this.state.zzadx & ~this.state.zzaeh);
        this.state.zzadf = this.state.zzze ^ this.state.zzadf;
        this.state.zzaeo = this.state.zzadx ^ this.state.zzaeh;
        this.state.zzado = (this.state.zzadx & ~this.state.zzaeh);
        this.state.zzaex = (this.state.zzaaa & this.state.zzaai);
        this.state.zzaex |= this.state.zzzc;
        this.state.zzaex = this.state.zzacn ^ this.state.zzaex;
        // zzacn is reset to the zzze lanes outside zzaaa and used twice. It is narrowed further
        // into zzadb, and widened by zzaaa into zzacp, which therefore equals zzze OR zzaaa.
        this.state.zzacn = (this.state.zzze & ~this.state.zzaaa);
        this.state.zzadb = (this.state.zzacn & ~this.state.zzaeh);
        this.state.zzadb = (this.state.zzadb & ~this.state.zzaev);
        this.state.zzaff = this.state.zzacn ^ this.state.zzaff;
        this.state.zzaff = (this.state.zzaai & ~this.state.zzaff);
        this.state.zzacp = (this.state.zzacn | this.state.zzaaa);
        this.state.zzadn = this.state.zzacp ^ this.state.zzaeh;
        this.state.zzadb = this.state.zzadn ^ this.state.zzadb;
        this.state.zzacn = (this.state.zzacn & ~this.state.zzaev);
        this.state.zzacn = this.state.zzacr ^ this.state.zzacn;
        this.state.zzacn = (this.state.zzaai & this.state.zzacn);
        this.state.zzacn = this.state.zzadb ^ this.state.zzacn;
        // zzadb is reset to zzaaa AND zzze, and its zzaeh and zzaev splits feed zzacr and zzadn.
        // (zzadb AND NOT zzaeh) XOR zzadb leaves zzadb AND zzaeh.
        this.state.zzadb = (this.state.zzaaa & this.state.zzze);
        this.state.zzacr = (this.state.zzadb & ~this.state.zzaev);
        this.state.zzacr = this.state.zzadf ^ this.state.zzacr;
        this.state.zzacr = (this.state.zzaai & ~this.state.zzacr);
        this.state.zzadn = (this.state.zzadb & ~this.state.zzaeh);
        this.state.zzadn = this.state.zzadb ^ this.state.zzadn;
        this.state.zzact = this.state.zzadn ^ this.state.zzact;
        this.state.zzact = (this.state.zzaai & ~this.state.zzact);
        this.state.zzadn = (this.state.zzadn & ~this.state.zzaev);
        this.state.zzadn = this.state.zzady ^ this.state.zzadn;
        this.state.zzacr = this.state.zzadn ^ this.state.zzacr;
        // zzadb is widened by zzaev, flipped by zzaeo and folded into zzaff. It is then reset to
        // zzafk XOR zzaaa.
        this.state.zzadb = this.state.zzaev | this.state.zzadb;
        this.state.zzadb = this.state.zzaeo ^ this.state.zzadb;
        this.state.zzaff = this.state.zzadb ^ this.state.zzaff;
        this.state.zzadb = (this.state.zzafk ^ this.state.zzaaa);
        this.state.zzaeo = (this.state.zzaaa & ~this.state.zzads);
        this.state.zzaeo = this.state.zzaew ^ this.state.zzaeo;
        this.state.zzadn = (this.state.zzaaa & this.state.zzaew);
        this.state.zzafd = this.state.zzadn ^ this.state.zzafd;
        this.state.zzadn = (this.state.zzaaa & ~this.state.zzaeh);
        // zzaem, still zzaeh OR zzze, absorbs zzaaa, and zzady then takes the zzaev lanes outside
        // it.
        this.state.zzaem = this.state.zzaaa ^ this.state.zzaem;
        this.state.zzady = (this.state.zzaev & ~this.state.zzaem);
        this.state.zzady = this.state.zzadf ^ this.state.zzady;
        this.state.zzact = this.state.zzady ^ this.state.zzact;
        // (zzaaa AND NOT zzafk) XOR zzafk is zzaaa OR zzafk, because the two parts share no lane.
        // For example, zzaaa 1100 and zzafk 1010 give 0100 XOR 1010 = 1110.
        this.state.zzady = (this.state.zzaaa & ~this.state.zzafk);
        this.state.zzady = this.state.zzafk ^ this.state.zzady;
        // zzadl, still the zzzs OR zzaai union, becomes the zzaaa lanes outside it and then
        // absorbs zzads.
        this.state.zzadl = (this.state.zzaaa & ~this.state.zzadl);
        this.state.zzadl = this.state.zzads ^ this.state.zzadl;
        // zzadf holds the zzaaa lanes outside zzze, and zzafi holds the zzaaa lanes outside zzadf,
        // which is zzaaa AND zzze.
        this.state.zzadf = (this.state.zzaaa & ~this.state.zzze);
        this.state.zzafi = (this.state.zzaaa & ~this.state.zzadf);
        this.state.zzaei = this.state.zzaeh | this.state.zzafi;
        this.state.zzaei = this.state.zzadx ^ this.state.zzaei;
        this.state.zzaei = (this.state.zzaei & ~this.state.zzaev);
        this.state.zzaei = this.state.zzaem ^ this.state.zzaei;
        this.state.zzafe = this.state.zzaei ^ this.state.zzafe;
        this.state.zzado = this.state.zzafi ^ this.state.zzado;
        this.state.zzadn = this.state.zzafi ^ this.state.zzadn;
        // (zzadf AND NOT zzaeh) XOR zzadf keeps the zzadf lanes inside zzaeh, and zzaei is the
        // zzaai lanes outside that.
        this.state.zzafi = (this.state.zzadf & ~this.state.zzaeh);
        this.state.zzafi = this.state.zzadf ^ this.state.zzafi;
        this.state.zzaei = (this.state.zzaai & ~this.state.zzafi);
        // (zzaeh OR zzadf) XOR zzadf keeps the zzaeh lanes outside zzadf. zzaem then takes the
        // zzaev lanes outside that, flipped by zzadx.
        this.state.zzaem = this.state.zzaeh | this.state.zzadf;
        this.state.zzaem = this.state.zzadf ^ this.state.zzaem;
        this.state.zzaem = (this.state.zzaev & ~this.state.zzaem);
        this.state.zzaem = this.state.zzadx ^ this.state.zzaem;
        this.state.zzaei = this.state.zzaem ^ this.state.zzaei;
        this.state.zzaem = this.state.zzaev | this.state.zzadf;
        this.state.zzaem = this.state.zzadn ^ this.state.zzaem;
        this.state.zzaem = (this.state.zzaai & this.state.zzaem);
        this.state.zzaem = this.state.zzafi ^ this.state.zzaem;
        // zzadf is widened by zzaeh and flipped by zzacp, then widened by zzaev and flipped by
        // zzado and zzaai. It is XORed into zzact once zzaaq is updated.
        this.state.zzadf = this.state.zzaeh | this.state.zzadf;
        this.state.zzadf = this.state.zzacp ^ this.state.zzadf;
        this.state.zzadf = this.state.zzaev | this.state.zzadf;
        this.state.zzadf = this.state.zzado ^ this.state.zzadf;
        this.state.zzadf ^= this.state.zzaai;
        // zzado, zzacp, zzadl, zzacd, zzafk, zzafh, zzaeo and zzads each combine a zzaaa term with
        // a zzzc OR or AND-NOT step. Each is later combined with zzzk after zzzk is updated.
        this.state.zzado = (this.state.zzaaa & ~this.state.zzaca);
        this.state.zzado = this.state.zzacd ^ this.state.zzado;
        // zzacp is built from zzzc OR zzado before zzado is replaced by that same OR flipped by
        // zzaca.
        this.state.zzacp = this.state.zzzc | this.state.zzado;
        this.state.zzacp = this.state.zzadl ^ this.state.zzacp;
        this.state.zzado = this.state.zzzc | this.state.zzado;
        this.state.zzado = this.state.zzaca ^ this.state.zzado;
        this.state.zzadl = (this.state.zzaaa & ~this.state.zzaai);
        this.state.zzadl = this.state.zzads ^ this.state.zzadl;
        this.state.zzadl = this.state.zzzc | this.state.zzadl;
        this.state.zzadl = this.state.zzaeo ^ this.state.zzadl;
        this.state.zzacd = (this.state.zzaaa & ~this.state.zzacd);
        this.state.zzacd = this.state.zzafk ^ this.state.zzacd;
        this.state.zzacd = this.state.zzzc | this.state.zzacd;
        this.state.zzacd = this.state.zzafh ^ this.state.zzacd;
        // (zzaaa AND NOT zzaai) XOR zzaai is zzaaa OR zzaai. zzafk then takes that outside zzzc
        // and XORs in zzaaa. Where zzzc is clear this leaves the zzaai lanes outside zzaaa, and
        // where zzzc is set it leaves zzaaa.
        this.state.zzafh = (this.state.zzaaa & ~this.state.zzaai);
        this.state.zzafh = this.state.zzaai ^ this.state.zzafh;
        this.state.zzafk = (this.state.zzafh & ~this.state.zzzc);
        this.state.zzafk = this.state.zzaaa ^ this.state.zzafk;
        this.state.zzafh = this.state.zzzc | this.state.zzafh;
        this.state.zzaca = (this.state.zzaaa & this.state.zzaca);
        this.state.zzaca = this.state.zzaai ^ this.state.zzaca;
        this.state.zzafh = this.state.zzaca ^ this.state.zzafh;
        this.state.zzaeo = this.state.zzzc | this.state.zzaca;
        this.state.zzaeo = this.state.zzadb ^ this.state.zzaeo;
        this.state.zzads = (this.state.zzaaa & ~this.state.zzaai);
        this.state.zzads = this.state.zzzc | this.state.zzads;
        this.state.zzads = this.state.zzady ^ this.state.zzads;
        // zzaew, still zzaai AND zzzs, is cut to zzaaa and flipped by zzzs, then limited to zzzc
        // and flipped by zzadb.
        this.state.zzaew = (this.state.zzaaa & this.state.zzaew);
        this.state.zzaew = this.state.zzzs ^ this.state.zzaew;
        this.state.zzaew = (this.state.zzzc & this.state.zzaew);
        this.state.zzaew = this.state.zzadb ^ this.state.zzaew;
        // zzacl absorbs zzafj, is forced on where zzabh is set and flipped by zzadg, then limited
        // to zzaad, flipped by zzabz and folded into zzaau.
        this.state.zzacl = this.state.zzafj ^ this.state.zzacl;
        this.state.zzacl |= this.state.zzabh;
        this.state.zzacl = this.state.zzadg ^ this.state.zzacl;
        this.state.zzacl = (this.state.zzacl & this.state.zzaad);
        this.state.zzacl = this.state.zzabz ^ this.state.zzacl;
        this.state.zzaau ^= this.state.zzacl;
        // Splits zzaau and zzzi: zzacl is zzaau outside zzzi, zzabz is zzzi outside zzaau, zzadb
        // is their XOR, zzafi their AND and zzabr their OR. With zzaau 1100 and zzzi 1010, these
        // are 0100, 0010, 0110, 1000 and 1110.
        this.state.zzacl = (this.state.zzaau & ~this.state.zzzi);
        this.state.zzabz = (this.state.zzzi & ~this.state.zzaau);
        // (zzabz AND NOT zzaae) XOR zzabz keeps the zzabz lanes inside zzaae, and the zzaam lanes
        // are then cleared.
        this.state.zzadg = (this.state.zzabz & ~this.state.zzaae);
        this.state.zzadg = this.state.zzabz ^ this.state.zzadg;
        this.state.zzadg = (this.state.zzadg & ~this.state.zzaam);
        this.state.zzabz = (this.state.zzabz & ~this.state.zzaae);
        this.state.zzabz = this.state.zzacl ^ this.state.zzabz;
        // zzafj and zzabz receive the same value, the zzacl-plus-zzabz term outside zzaam. They
        // diverge later when each absorbs a different field.
        this.state.zzafj = (this.state.zzabz & ~this.state.zzaam);
        this.state.zzabz = (this.state.zzabz & ~this.state.zzaam);
        this.state.zzadb = this.state.zzaau ^ this.state.zzzi;
        this.state.zzady = (this.state.zzadb & ~this.state.zzaae);
        this.state.zzafi = (this.state.zzaau & this.state.zzzi);
        // zzadn is the zzzi lanes outside zzafi, which is zzzi outside zzaau. It flips zzabv and
        // zzadj and feeds zzadx.
        this.state.zzadn = (this.state.zzzi & ~this.state.zzafi);
        this.state.zzabv = this.state.zzadn ^ this.state.zzabv;
        this.state.zzadx = this.state.zzaae | this.state.zzadn;
        this.state.zzadx = this.state.zzacl ^ this.state.zzadx;
        this.state.zzadx ^= this.state.zzaam;
        this.state.zzadj = this.state.zzadn ^ this.state.zzadj;
        this.state.zzaeg = (this.state.zzadj & ~this.state.zzaam);
        this.state.zzabz = this.state.zzadj ^ this.state.zzabz;
        // zzzp, still the zzzi lanes outside zzaae, absorbs zzafi and then flips zzafg.
        this.state.zzzp = this.state.zzafi ^ this.state.zzzp;
        this.state.zzafg = this.state.zzzp ^ this.state.zzafg;
        this.state.zzacq = (this.state.zzafi & ~this.state.zzaae);
        this.state.zzacq = (this.state.zzacq & ~this.state.zzaam);
        this.state.zzacq = this.state.zzadn ^ this.state.zzacq;
        this.state.zzadn = this.state.zzaae | this.state.zzafi;
        this.state.zzabr = this.state.zzzi | this.state.zzaau;
        this.state.zzadm = (this.state.zzabr & ~this.state.zzaae);
        // (zzaae OR zzabr) XOR zzabr keeps the zzaae lanes outside zzabr, and zzaam then flips it.
        this.state.zzadv = this.state.zzaae | this.state.zzabr;
        this.state.zzadv = this.state.zzabr ^ this.state.zzadv;
        this.state.zzadv ^= this.state.zzaam;
        this.state.zzabj = this.state.zzaae | this.state.zzabr;
        this.state.zzabj = this.state.zzacl ^ this.state.zzabj;
        this.state.zzabw = this.state.zzabj ^ this.state.zzabw;
        this.state.zzabj = (this.state.zzabr & ~this.state.zzaae);
        this.state.zzabj = this.state.zzafi ^ this.state.zzabj;
        this.state.zzabj = (this.state.zzabj & ~this.state.zzaam);
        // zzacl is reset to zzabr outside zzzi, which is again zzaau outside zzzi. It flips zzafj,
        // zzady, zzadj and zzadm.
        this.state.zzacl = (this.state.zzabr & ~this.state.zzzi);
        this.state.zzafj = this.state.zzacl ^ this.state.zzafj;
        this.state.zzady = this.state.zzacl ^ this.state.zzady;
        this.state.zzaea = this.state.zzady ^ this.state.zzaea;
        this.state.zzady = (this.state.zzaam & ~this.state.zzady);
        this.state.zzady = this.state.zzadj ^ this.state.zzady;
        this.state.zzadj = this.state.zzaae | this.state.zzacl;
        this.state.zzadj = this.state.zzafi ^ this.state.zzadj;
        this.state.zzaeg = this.state.zzadj ^ this.state.zzaeg;
        this.state.zzadm = this.state.zzacl ^ this.state.zzadm;
        this.state.zzadm |= this.state.zzaam;
        this.state.zzadm = this.state.zzzp ^ this.state.zzadm;
        // zzabr is widened by zzaae and flipped by zzadb, and zzabj absorbs it as the last step of
        // this group.
        this.state.zzabr = this.state.zzaae | this.state.zzabr;
        this.state.zzabr = this.state.zzadb ^ this.state.zzabr;
        this.state.zzabj = this.state.zzabr ^ this.state.zzabj;
        // zzaay is overwritten here with its lanes in zzacc, flipped by zzabt. zzack is forced on
        // there and flipped by zzaed, and zzzd absorbs the result.
        this.state.zzaay = this.state.zzacc & this.state.zzaay;
        this.state.zzaay = this.state.zzabt ^ this.state.zzaay;
        this.state.zzack |= this.state.zzaay;
        this.state.zzack = this.state.zzaed ^ this.state.zzack;
        this.state.zzzd = this.state.zzack ^ this.state.zzzd;
        // From here zzzd and zzzt drive terms gated by zzaaj, zzaab, zzzl and zzabn. zzaed becomes
        // the zzzt lanes outside zzzd, widened by zzaab and limited to zzaaj.
        this.state.zzack = (this.state.zzzt & this.state.zzzd);
        this.state.zzaed = (this.state.zzzt & ~this.state.zzack);
        this.state.zzaed |= this.state.zzaab;
        this.state.zzaed = (this.state.zzaaj & this.state.zzaed);
        // zzabx, still zzaab OR zzzt, absorbs zzack. The zzaaj lanes outside that join zzaef,
        // which is widened by zzabn.
        this.state.zzabx = this.state.zzack ^ this.state.zzabx;
        this.state.zzabx = (this.state.zzaaj & ~this.state.zzabx);
        this.state.zzaef = this.state.zzabx ^ this.state.zzaef;
        this.state.zzaef |= this.state.zzabn;
        // (zzack AND NOT zzaab) XOR zzack keeps the zzack lanes inside zzaab. These lanes are
        // split into the parts inside and outside zzaaj, held in zzack and zzabx.
        this.state.zzabx = (this.state.zzack & ~this.state.zzaab);
        this.state.zzabx = this.state.zzack ^ this.state.zzabx;
        this.state.zzack = (this.state.zzaaj & this.state.zzabx);
        this.state.zzabx = (this.state.zzaaj & ~this.state.zzabx);
        // zzaay is reset to zzzd XOR zzzt. zzabt is that OR zzaab, and zzacc, through (zzaab OR
        // zzaay) XOR zzaay, is the zzaab lanes outside zzaay, then the zzaaj lanes outside that.
        this.state.zzaay = this.state.zzzd ^ this.state.zzzt;
        this.state.zzabt = this.state.zzaab | this.state.zzaay;
        this.state.zzacc = this.state.zzaab | this.state.zzaay;
        this.state.zzacc = this.state.zzaay ^ this.state.zzacc;
        this.state.zzacc = (this.state.zzaaj & ~this.state.zzacc);
        // (zzaay AND NOT zzaab) XOR zzaay keeps the zzaay lanes inside zzaab, and both zzack and
        // zzaed absorb it.
        this.state.zzabr = (this.state.zzaay & ~this.state.zzaab);
        this.state.zzabr = this.state.zzaay ^ this.state.zzabr;
        this.state.zzack = this.state.zzabr ^ this.state.zzack;
        this.state.zzaed = this.state.zzabr ^ this.state.zzaed;
        // zzacj, still zzzt outside zzaab, absorbs zzaay. zzacc then combines with it, is widened
        // by zzzl, flipped by zzaed and widened by zzabn.
        this.state.zzacj = this.state.zzaay ^ this.state.zzacj;
        this.state.zzacc = this.state.zzacj ^ this.state.zzacc;
        this.state.zzacc |= this.state.zzzl;
        this.state.zzacc = this.state.zzaed ^ this.state.zzacc;
        this.state.zzacc |= this.state.zzabn;
        // zzaed and zzacj split zzacj by zzaaj. zzaed must read zzacj before zzacj drops its zzaaj
        // lanes.
        this.state.zzaed = (this.state.zzaaj & this.state.zzacj);
        this.state.zzacj = (this.state.zzacj & ~this.state.zzaaj);
        this.state.zzaay = this.state.zzaab | this.state.zzaay;
        this.state.zzaay = this.state.zzzd ^ this.state.zzaay;
        // zzabr is reset to the zzzd lanes outside zzzt, flipped by zzaab, and used for zzacj and
        // zzzp.
        this.state.zzabr = (this.state.zzzd & ~this.state.zzzt);
        this.state.zzabr ^= this.state.zzaab;
        this.state.zzacj = this.state.zzabr ^ this.state.zzacj;
        this.state.zzadb = this.state.zzaab | this.state.zzzd;
        this.state.zzadb = (this.state.zzaaj & ~this.state.zzadb);
        this.state.zzadb = this.state.zzaay ^ this.state.zzadb;
        this.state.zzadb = (this.state.zzadb & ~this.state.zzzl);
        // zzaay is reset to zzzd OR zzzt. zzzp reads it before it drops its zzzt lanes, and the
        // remaining zzzd lanes outside zzzt feed zzaed.
        this.state.zzaay = this.state.zzzd | this.state.zzzt;
        this.state.zzzp = this.state.zzaaj & this.state.zzaay;
        this.state.zzzp = this.state.zzabr ^ this.state.zzzp;
        this.state.zzadb = this.state.zzzp ^ this.state.zzadb;
        this.state.zzaay = (this.state.zzaay & ~this.state.zzzt);
        this.state.zzaed = this.state.zzaay ^ this.state.zzaed;
        this.state.zzaed |= this.state.zzzl;
        this.state.zzaed = this.state.zzack ^ this.state.zzaed;
        this.state.zzaed = (this.state.zzabn & this.state.zzaed);
        // zzabp is widened by zzzd, flipped by zzacv and folded into zzabk. It is then reused as
        // zzaao OR zzabk.
        this.state.zzabp |= this.state.zzzd;
        this.state.zzabp = this.state.zzacv ^ this.state.zzabp;
        this.state.zzabk = this.state.zzabp ^ this.state.zzabk;
        this.state.zzabp = (this.state.zzaao | this.state.zzabk);
        // The new zzabk gates a series of earlier terms. Several results are combined with zzabc
        // and end in zzzf, zzzz or zzzh.
        this.state.zzaea = (this.state.zzabk & ~this.state.zzaea);
        this.state.zzaea = this.state.zzabz ^ this.state.zzaea;
        this.state.zzabv = (this.state.zzabk & this.state.zzabv);
        this.state.zzabv = this.state.zzadg ^ this.state.zzabv;
        this.state.zzabv |= this.state.zzabc;
        // zzadg is zzabk outside zzzy. zzabz and zzafj both come out as zzzy OR zzabk, zzabz by
        // way of zzzy OR zzadg.
        this.state.zzadg = (this.state.zzabk & ~this.state.zzzy);
        this.state.zzabz = (this.state.zzzy | this.state.zzadg);
        this.state.zzacs = (this.state.zzabk & ~this.state.zzacs);
        this.state.zzacs = this.state.zzaeg ^ this.state.zzacs;
        this.state.zzadn = (this.state.zzabk & ~this.state.zzadn);
        this.state.zzadn = this.state.zzafj ^ this.state.zzadn;
        this.state.zzadn |= this.state.zzabc;
        this.state.zzafj = (this.state.zzzy | this.state.zzabk);
        this.state.zzacq = (this.state.zzabk & this.state.zzacq);
        this.state.zzacq = this.state.zzadx ^ this.state.zzacq;
        this.state.zzabv = this.state.zzacq ^ this.state.zzabv;
        this.state.zzzf = this.state.zzabv ^ this.state.zzzf;
        // zzabj keeps the zzabk lanes outside its old value and is flipped by zzady. With zzadn
        // and zzzt it forms the term that is split against zzaeg further down.
        this.state.zzabj = (this.state.zzabk & ~this.state.zzabj);
        this.state.zzabj = this.state.zzady ^ this.state.zzabj;
        this.state.zzadn = this.state.zzabj ^ this.state.zzadn;
        this.state.zzadn = (this.state.zzadn ^ this.state.zzzt);
        // zzabj is zzabk AND zzzy, and zzady is zzzy outside zzabk. zzacq, as zzzy AND NOT zzady,
        // is again zzabk AND zzzy. zzabv becomes the zzaao lanes outside zzady.
        this.state.zzabj = (this.state.zzabk & this.state.zzzy);
        this.state.zzady = (this.state.zzzy & ~this.state.zzabk);
        this.state.zzabv = (this.state.zzaao & ~this.state.zzady);
        this.state.zzacq = (this.state.zzzy & ~this.state.zzady);
        this.state.zzabw = (this.state.zzabk & this.state.zzabw);
        this.state.zzabw = this.state.zzadv ^ this.state.zzabw;
        this.state.zzabw |= this.state.zzabc;
        this.state.zzabw = this.state.zzacs ^ this.state.zzabw;
        this.state.zzzz = this.state.zzabw ^ this.state.zzzz;
        this.state.zzafg = (this.state.zzabk & this.state.zzafg);
        this.state.zzafg = this.state.zzadm ^ this.state.zzafg;
        this.state.zzafg = (this.state.zzafg & ~this.state.zzabc);
        this.state.zzafg = this.state.zzaea ^ this.state.zzafg;
        this.state.zzzh = this.state.zzafg ^ this.state.zzzh;
        // zzafg is reset to zzabk XOR zzzy after its previous value has flipped zzzh.
        this.state.zzafg = this.state.zzabk ^ this.state.zzzy;
        // zzadz is forced on where zzzd is set, flipped by zzace and folded into zzzm. It is then
        // reused for zzzt XOR (zzzd AND NOT zzaab), which zzabx absorbs.
        this.state.zzadz |= this.state.zzzd;
        this.state.zzadz = this.state.zzace ^ this.state.zzadz;
        this.state.zzzm = this.state.zzadz ^ this.state.zzzm;
        this.state.zzadz = (this.state.zzzd & ~this.state.zzaab);
        this.state.zzadz = this.state.zzzt ^ this.state.zzadz;
        this.state.zzabx = this.state.zzadz ^ this.state.zzabx;
        // (zzaab OR zzzd) XOR zzzd keeps the zzaab lanes outside zzzd. zzace is the zzaaj lanes
        // outside that, flipped by zzabt and widened by zzzl.
        this.state.zzadz = this.state.zzaab | this.state.zzzd;
        this.state.zzadz = this.state.zzzd ^ this.state.zzadz;
        this.state.zzace = (this.state.zzaaj & ~this.state.zzadz);
        this.state.zzace = this.state.zzabt ^ this.state.zzace;
        this.state.zzace |= this.state.zzzl;
        // zzaej is widened by zzzd, flipped by zzaey and folded into zzzk. The terms prepared from
        // zzaaa, zzaai and zzzc are now combined with the new zzzk.
        this.state.zzaej |= this.state.zzzd;
        this.state.zzaej = this.state.zzaey ^ this.state.zzaej;
        this.state.zzzk = this.state.zzaej ^ this.state.zzzk;
        // Each term here is combined with zzzk, flipped by a second term, then masked or widened
        // with zzabm. zzaca and zzafh meet to flip zzaar, and zzafk and zzafd meet to flip zzaad.
        this.state.zzaex = (this.state.zzzk & this.state.zzaex);
        this.state.zzaex = this.state.zzado ^ this.state.zzaex;
        this.state.zzaex = (this.state.zzabm & this.state.zzaex);
        this.state.zzafd = (this.state.zzzk & this.state.zzafd);
        this.state.zzafd = this.state.zzacd ^ this.state.zzafd;
        this.state.zzafd |= this.state.zzabm;
        this.state.zzaca = (this.state.zzzk & this.state.zzaca);
        this.state.zzaca = this.state.zzael ^ this.state.zzaca;
        this.state.zzaca |= this.state.zzabm;
        this.state.zzads = (this.state.zzzk & this.state.zzads);
        this.state.zzads = this.state.zzacp ^ this.state.zzads;
        this.state.zzads = (this.state.zzads & ~this.state.zzabm);
        this.state.zzafh = (this.state.zzzk & this.state.zzafh);
        this.state.zzafh = this.state.zzadl ^ this.state.zzafh;
        this.state.zzaca = this.state.zzafh ^ this.state.zzaca;
        this.state.zzaar = this.state.zzaca ^ this.state.zzaar;
        this.state.zzafk = (this.state.zzzk & ~this.state.zzafk);
        this.state.zzafk = this.state.zzaeo ^ this.state.zzafk;
        this.state.zzafd = this.state.zzafk ^ this.state.zzafd;
        this.state.zzaad = this.state.zzafd ^ this.state.zzaad;
        // (zzzh AND NOT zzaad) XOR zzzh keeps the zzzh lanes inside zzaad. For example, zzzh 0110
        // and zzaad 0011 give 0100 XOR 0110 = 0010.
        this.state.zzafd = (this.state.zzzh & ~this.state.zzaad);
        this.state.zzafd = this.state.zzzh ^ this.state.zzafd;
        this.state.zzaeo = this.state.zzaad | this.state.zzzh;
        this.state.zzaca = this.state.zzzh ^ this.state.zzaad;
        this.state.zzafh = (this.state.zzzh & ~this.state.zzaad);
        // zzaex absorbs zzafk and flips zzaah. The zzadi and zzads chain flips zzaci, after which
        // the two are reset to zzzh OR zzaci and to zzzh outside zzaci.
        this.state.zzaex = this.state.zzafk ^ this.state.zzaex;
        this.state.zzaah = this.state.zzaex ^ this.state.zzaah;
        this.state.zzadi = (this.state.zzzk & this.state.zzadi);
        this.state.zzadi = this.state.zzaew ^ this.state.zzadi;
        this.state.zzads = this.state.zzadi ^ this.state.zzads;
        this.state.zzaci = this.state.zzads ^ this.state.zzaci;
        this.state.zzads = this.state.zzzh | this.state.zzaci;
        this.state.zzadi = (this.state.zzzh & ~this.state.zzaci);
        // zzabo drops its zzzd lanes, is flipped by zzaer and folded into zzabi. Several split
        // masks then come from the new zzabi, zzaak and zzaas.
        this.state.zzabo &= ~this.state.zzzd;
        this.state.zzabo = this.state.zzaer ^ this.state.zzabo;
        this.state.zzabi = this.state.zzabo ^ this.state.zzabi;
        this.state.zzabo = (this.state.zzaas & this.state.zzabi);
        // zzaer is zzaak XOR zzabi and zzaex is zzaak outside zzabi. zzafk and zzadl are both
        // zzabi OR zzaak, zzacp is zzabi outside zzaak and zzael is zzabi AND zzaak.
        this.state.zzaer = this.state.zzaak ^ this.state.zzabi;
        this.state.zzaew = (this.state.zzaas & this.state.zzaer);
        this.state.zzaex = (this.state.zzaak & ~this.state.zzabi);
        this.state.zzafk = this.state.zzabi | this.state.zzaex;
        this.state.zzadl = this.state.zzaak | this.state.zzabi;
        this.state.zzacp = (this.state.zzabi & ~this.state.zzaak);
        this.state.zzael = (this.state.zzabi & ~this.state.zzacp);
        this.state.zzacd = (this.state.zzaba & ~this.state.zzacp);
        // zzado and zzaej take the zzzd lanes outside zzaab. zzaej keeps those outside zzaaj, is
        // widened by zzzl and flipped by zzacj, then feeds zzaef and zzaaq.
        this.state.zzado = (this.state.zzzd & ~this.state.zzaab);
        this.state.zzaej = (this.state.zzado & ~this.state.zzaaj);
        this.state.zzaej |= this.state.zzzl;
        this.state.zzaej = this.state.zzacj ^ this.state.zzaej;
        this.state.zzaef = this.state.zzaej ^ this.state.zzaef;
        this.state.zzaaq ^= this.state.zzaef;
        // The new zzaaq gates four terms in turn, and each XOR result lands in zzzr, zzacn, zzaan
        // or zzzv. This is the second update of zzzr, zzaan and zzzv in this call.
        this.state.zzaem = (this.state.zzaaq & ~this.state.zzaem);
        this.state.zzaem = this.state.zzaei ^ this.state.zzaem;
        this.state.zzzr = this.state.zzaem ^ this.state.zzzr;
        this.state.zzaem = (this.state.zzzr & ~this.state.zzzz);
        this.state.zzaei = this.state.zzaah | this.state.zzzr;
        this.state.zzaef = (this.state.zzzr & this.state.zzzz);
        // zzacn, with zzafe folded in and flipped by zzzd, is ANDed with the zzadn term into
        // zzafe.
        this.state.zzacn = (this.state.zzaaq & ~this.state.zzacn);
        this.state.zzacn = this.state.zzafe ^ this.state.zzacn;
        this.state.zzacn = this.state.zzacn ^ this.state.zzzd;
        this.state.zzafe = (this.state.zzacn & this.state.zzadn);
        this.state.zzact = (this.state.zzaaq & ~this.state.zzact);
        this.state.zzact = this.state.zzadf ^ this.state.zzact;
        this.state.zzaan = this.state.zzact ^ this.state.zzaan;
        this.state.zzact = (this.state.zzaan & ~this.state.zzzh);
        this.state.zzadf = (this.state.zzzh | this.state.zzaan);
        this.state.zzacr = (this.state.zzaaq & this.state.zzacr);
        this.state.zzacr = this.state.zzaff ^ this.state.zzacr;
        this.state.zzzv = this.state.zzacr ^ this.state.zzzv;
        this.state.zzacr = (this.state.zzzv & ~this.state.zzaad);
        this.state.zzaff = (this.state.zzaad | this.state.zzzv);
        // zzado, still zzzd outside zzaab, is narrowed to zzaaj and flipped by zzadz, then widened
        // by zzzl and flipped by zzabx. Together with zzaed it flips zzaac.
        this.state.zzado = (this.state.zzaaj & this.state.zzado);
        this.state.zzado = this.state.zzadz ^ this.state.zzado;
        this.state.zzado |= this.state.zzzl;
        this.state.zzado = this.state.zzabx ^ this.state.zzado;
        this.state.zzaed = this.state.zzado ^ this.state.zzaed;
        this.state.zzaac = this.state.zzaed ^ this.state.zzaac;
        // The new zzaac, with zzaas, zzaba, zzzg and the zzabi splits, feeds the terms that flip
        // zzzj for the second time in this call, then zzzx, zzabh and zzaax.
        this.state.zzaed = (this.state.zzaac & ~this.state.zzadl);
        this.state.zzaed = (this.state.zzaas & this.state.zzaed);
        this.state.zzabx = (this.state.zzaac & ~this.state.zzabi);
        this.state.zzabx |= this.state.zzaas;
        // zzadl, still zzabi OR zzaak, absorbs zzaac and zzaed absorbs the result. zzadl is reused
        // near the end of this chain.
        this.state.zzadl ^= this.state.zzaac;
        this.state.zzaed = this.state.zzadl ^ this.state.zzaed;
        this.state.zzadz = (this.state.zzaac & this.state.zzaak);
        this.state.zzadz = this.state.zzabi ^ this.state.zzadz;
        this.state.zzadz = (this.state.zzaas & this.state.zzadz);
        this.state.zzaej = (this.state.zzaac & ~this.state.zzacp);
        this.state.zzaej = this.state.zzaex ^ this.state.zzaej;
        this.state.zzacj = (this.state.zzaas & this.state.zzaej);
        this.state.zzacj = this.state.zzael ^ this.state.zzacj;
        this.state.zzaey = (this.state.zzaac & this.state.zzafk);
        this.state.zzaey = this.state.zzaak ^ this.state.zzaey;
        this.state.zzabo = this.state.zzaey ^ this.state.zzabo;
        this.state.zzabo = (this.state.zzaba & this.state.zzabo);
        // zzaey and zzabt start from zzaeh OR zzaac, with zzabt widened by zzze. Once zzze is
        // added and zzaac flipped, zzaey holds the zzaeh OR zzze lanes outside zzaac.
        this.state.zzaey = this.state.zzaeh | this.state.zzaac;
        this.state.zzabt = this.state.zzze | this.state.zzaey;
        this.state.zzaey |= this.state.zzze;
        this.state.zzaey = this.state.zzaac ^ this.state.zzaey;
        // zzadm must read zzaea before zzaea drops its zzaas lanes. In the other order, zzadm
        // would be zero in every lane.
        this.state.zzaea = (this.state.zzaac & ~this.state.zzaak);
        this.state.zzaea = this.state.zzaer ^ this.state.zzaea;
        this.state.zzadm = (this.state.zzaas & this.state.zzaea);
        this.state.zzaea = (this.state.zzaea & ~this.state.zzaas);
        this.state.zzabw = (this.state.zzaac & ~this.state.zzael);
        this.state.zzabw = this.state.zzabi ^ this.state.zzabw;
        // zzacs is zzaac AND zzaeh and drives zzadv and zzaeg, both gated by zzadd. zzadx is the
        // zzacs lanes outside zzze.
        this.state.zzacs = (this.state.zzaac & this.state.zzaeh);
        this.state.zzadv = (this.state.zzacs & ~this.state.zzaak);
        this.state.zzadv = this.state.zzadq ^ this.state.zzadv;
        this.state.zzadv = (this.state.zzadv & ~this.state.zzadd);
        this.state.zzadx = (this.state.zzacs & ~this.state.zzze);
        this.state.zzaeg = this.state.zzacs ^ this.state.zzze;
        this.state.zzaeg |= this.state.zzaak;
        this.state.zzaeg = this.state.zzacs ^ this.state.zzaeg;
        this.state.zzaeg |= this.state.zzadd;
        // (zzaac AND NOT zzacp) XOR zzacp is zzaac OR zzacp. The zzaas lanes are then cleared, and
        // zzaej and zzacd absorb the result in turn.
        this.state.zzacv = (this.state.zzaac & ~this.state.zzacp);
        this.state.zzacv = this.state.zzacp ^ this.state.zzacv;
        this.state.zzacv = (this.state.zzacv & ~this.state.zzaas);
        this.state.zzacv = this.state.zzaej ^ this.state.zzacv;
        this.state.zzacd = this.state.zzacv ^ this.state.zzacd;
        // zzacv is reset to zzaeh XOR zzaac and reaches zzabt, zzack and zzaay. zzaej reads zzabt
        // before zzabt is replaced by the zzaak lanes outside it.
        this.state.zzacv = this.state.zzaeh ^ this.state.zzaac;
        this.state.zzabt = this.state.zzacv ^ this.state.zzabt;
        this.state.zzaej = (this.state.zzaak & this.state.zzabt);
        this.state.zzaej |= this.state.zzadd;
        this.state.zzabt = (this.state.zzaak & ~this.state.zzabt);
        this.state.zzack = this.state.zzze | this.state.zzacv;
        this.state.zzaay = this.state.zzack | this.state.zzaak;
        this.state.zzaay = this.state.zzaey ^ this.state.zzaay;
        this.state.zzaeg = this.state.zzaay ^ this.state.zzaeg;
        this.state.zzaeg = this.state.zzzm & this.state.zzaeg;
        this.state.zzack = (this.state.zzack & ~this.state.zzaak);
        // zzaac AND NOT (zzaac AND NOT zzaeh) is zzaac AND zzaeh. That value is widened by zzze,
        // flipped by zzacs, masked by zzaak and flipped by zzacv.
        this.state.zzaay = (this.state.zzaac & ~this.state.zzaeh);
        this.state.zzacu = this.state.zzaay ^ this.state.zzacu;
        this.state.zzacu = (this.state.zzacu & ~this.state.zzadd);
        this.state.zzaey = this.state.zzaay ^ this.state.zzze;
        this.state.zzaay = (this.state.zzaac & ~this.state.zzaay);
        this.state.zzaay |= this.state.zzze;
        this.state.zzaay = this.state.zzacs ^ this.state.zzaay;
        this.state.zzaay = (this.state.zzaak & ~this.state.zzaay);
        this.state.zzaay = this.state.zzacv ^ this.state.zzaay;
        // (zzaac AND zzacp) XOR zzacp keeps the zzacp lanes outside zzaac. zzzp is reset several
        // times in this group, and each value is consumed before the next.
        this.state.zzzp = (this.state.zzaac & this.state.zzacp);
        this.state.zzzp = this.state.zzacp ^ this.state.zzzp;
        this.state.zzzp = (this.state.zzaas & ~this.state.zzzp);
        this.state.zzzp = this.state.zzadl ^ this.state.zzzp;
        this.state.zzabo = this.state.zzzp ^ this.state.zzabo;
        // zzzp is now zzabi XOR the zzaac lanes outside zzaak. It is used by zzaea and, as the
        // zzaas lanes outside it, by zzadl.
        this.state.zzzp = (this.state.zzaac & ~this.state.zzaak);
        this.state.zzzp = this.state.zzabi ^ this.state.zzzp;
        this.state.zzaea = this.state.zzzp ^ this.state.zzaea;
        this.state.zzaea = (this.state.zzaba & ~this.state.zzaea);
        this.state.zzadl = (this.state.zzaas & ~this.state.zzzp);
        this.state.zzadl = this.state.zzabw ^ this.state.zzadl;
        this.state.zzadl = (this.state.zzaba & this.state.zzadl);
        // (zzaac AND NOT zzaer) XOR zzaer is zzaac OR zzaer. zzaew takes it, and zzabw is then
        // reset to the zzaas lanes outside it.
        this.state.zzabw = (this.state.zzaac & ~this.state.zzaer);
        this.state.zzabw = this.state.zzaer ^ this.state.zzabw;
        this.state.zzaew = this.state.zzabw ^ this.state.zzaew;
        this.state.zzaew = (this.state.zzaba & ~this.state.zzaew);
        this.state.zzaew = this.state.zzacj ^ this.state.zzaew;
        this.state.zzaew |= this.state.zzzg;
        this.state.zzabw = (this.state.zzaas & ~this.state.zzabw);
        this.state.zzacj = (this.state.zzaac & ~this.state.zzaex);
        this.state.zzacj = this.state.zzaer ^ this.state.zzacj;
        this.state.zzacj |= this.state.zzaas;
        this.state.zzacj = this.state.zzzp ^ this.state.zzacj;
        // zzacj, zzadl and zzaew combine into the second update of zzzj, and zzaei is then limited
        // to the new zzzj.
        this.state.zzadl = this.state.zzacj ^ this.state.zzadl;
        this.state.zzaew = this.state.zzadl ^ this.state.zzaew;
        this.state.zzzj = this.state.zzaew ^ this.state.zzzj;
        this.state.zzaei = (this.state.zzzj & this.state.zzaei);
        this.state.zzaew = (this.state.zzaac & ~this.state.zzaak);
        this.state.zzaew = this.state.zzael ^ this.state.zzaew;
        // (zzaas AND NOT zzaew) XOR zzaew is zzaas OR zzaew, because the two parts share no lane.
        this.state.zzael = (this.state.zzaas & ~this.state.zzaew);
        this.state.zzael = this.state.zzaew ^ this.state.zzael;
        this.state.zzaew = (this.state.zzaac & this.state.zzabi);
        this.state.zzaew = this.state.zzaer ^ this.state.zzaew;
        this.state.zzaer = (this.state.zzaas & this.state.zzaew);
        this.state.zzaer = this.state.zzaak ^ this.state.zzaer;
        this.state.zzaer = (this.state.zzaba & this.state.zzaer);
        this.state.zzaer = this.state.zzadz ^ this.state.zzaer;
        this.state.zzaer |= this.state.zzzg;
        this.state.zzabx = this.state.zzaew ^ this.state.zzabx;
        this.state.zzaea = this.state.zzabx ^ this.state.zzaea;
        this.state.zzaer = this.state.zzaea ^ this.state.zzaer;
        this.state.zzzx = this.state.zzaer ^ this.state.zzzx;
        // The new zzzx, with zzaan, zzzh and zzaci, builds split masks: zzaer is zzaan outside
        // zzzx, and zzaea is zzaan AND zzzx.
        this.state.zzaer = (this.state.zzaan & ~this.state.zzzx);
        this.state.zzaea = (this.state.zzaan & ~this.state.zzaer);
        this.state.zzadf = this.state.zzaer ^ this.state.zzadf;
        this.state.zzadf = (this.state.zzadf & ~this.state.zzaci);
        this.state.zzadf = this.state.zzzx ^ this.state.zzadf;
        this.state.zzabx = (this.state.zzzh | this.state.zzaer);
        this.state.zzabx = this.state.zzaan ^ this.state.zzabx;
        this.state.zzabx |= this.state.zzaci;
        this.state.zzaew = (this.state.zzzh | this.state.zzaer);
        this.state.zzadz = (this.state.zzaer & ~this.state.zzzh);
        // zzadl is zzzx outside zzaan. zzacj and zzzp both start from zzzh OR zzadl, and zzaea is
        // reset to zzaan OR zzadl, which is zzaan OR zzzx.
        this.state.zzadl = (this.state.zzzx & ~this.state.zzaan);
        this.state.zzacj = (this.state.zzzh | this.state.zzadl);
        this.state.zzzp = this.state.zzzh | this.state.zzadl;
        this.state.zzzp = this.state.zzaea ^ this.state.zzzp;
        this.state.zzaea = (this.state.zzaan | this.state.zzadl);
        this.state.zzacj = this.state.zzaea ^ this.state.zzacj;
        this.state.zzacj |= this.state.zzaci;
        this.state.zzaea = (this.state.zzaea & ~this.state.zzzh);
        this.state.zzaea = this.state.zzzx ^ this.state.zzaea;
        this.state.zzacj = this.state.zzaea ^ this.state.zzacj;
        this.state.zzadl = (this.state.zzadl & ~this.state.zzzh);
        this.state.zzadl = this.state.zzaer ^ this.state.zzadl;
        this.state.zzadi = this.state.zzadl ^ this.state.zzadi;
        this.state.zzadl = this.state.zzaan | this.state.zzzx;
        this.state.zzact = this.state.zzadl ^ this.state.zzact;
        this.state.zzadl = (this.state.zzaci & ~this.state.zzact);
        this.state.zzadl = this.state.zzzx ^ this.state.zzadl;
        this.state.zzabx = this.state.zzact ^ this.state.zzabx;
        // zzact is zzzx XOR zzzh. zzaer reads zzact OR zzaci before zzact is widened in place by
        // the same OR, so the two start equal and are then flipped differently.
        this.state.zzact = this.state.zzzx ^ this.state.zzzh;
        this.state.zzaer = this.state.zzact | this.state.zzaci;
        this.state.zzaer = this.state.zzadz ^ this.state.zzaer;
        this.state.zzact |= this.state.zzaci;
        this.state.zzact = this.state.zzzp ^ this.state.zzact;
        // zzzp is reset to zzzx XOR zzaan and flows through zzaew into zzads.
        this.state.zzzp = this.state.zzzx ^ this.state.zzaan;
        this.state.zzaew = this.state.zzzp ^ this.state.zzaew;
        this.state.zzads = this.state.zzaew ^ this.state.zzads;
        // zzaew is reset to zzaac AND zzafk, where zzafk is still zzabi OR zzaak. The chain
        // through zzabw flips zzabh for the second time in this call.
        this.state.zzaew = (this.state.zzaac & this.state.zzafk);
        this.state.zzabw = this.state.zzaew ^ this.state.zzabw;
        this.state.zzabw = (this.state.zzaba & this.state.zzabw);
        this.state.zzabw = this.state.zzaed ^ this.state.zzabw;
        this.state.zzabw &= ~this.state.zzzg;
        this.state.zzabw = this.state.zzacd ^ this.state.zzabw;
        this.state.zzabh = this.state.zzabw ^ this.state.zzabh;
        // Splits the new zzabh against zzaar. zzabw and zzacd hold zzabh outside zzaar, and zzaed,
        // zzaew and zzaea each hold zzabh AND zzaar. zzadz is zzzf AND (zzaar XOR zzabh).
        this.state.zzabw = (this.state.zzabh & ~this.state.zzaar);
        this.state.zzacd = (this.state.zzabh & ~this.state.zzaar);
        this.state.zzaed = (this.state.zzabh & this.state.zzaar);
        this.state.zzaew = (this.state.zzabh & this.state.zzaar);
        this.state.zzzp = (this.state.zzabh & this.state.zzzf);
        this.state.zzadz = this.state.zzaar ^ this.state.zzabh;
        this.state.zzadz = (this.state.zzzf & this.state.zzadz);
        this.state.zzaea = (this.state.zzabh & this.state.zzaar);
        // zzafk becomes zzaac AND (zzabi OR zzaak), flipped by zzaex. The chain through zzadm and
        // zzabo flips zzaax.
        this.state.zzafk = (this.state.zzaac & this.state.zzafk);
        this.state.zzafk = this.state.zzaex ^ this.state.zzafk;
        this.state.zzadm = this.state.zzafk ^ this.state.zzadm;
        this.state.zzadm = (this.state.zzaba & ~this.state.zzadm);
        this.state.zzadm = this.state.zzael ^ this.state.zzadm;
        this.state.zzadm = (this.state.zzadm & ~this.state.zzzg);
        this.state.zzadm = this.state.zzabo ^ this.state.zzadm;
        this.state.zzaax = this.state.zzadm ^ this.state.zzaax;
        // zzadm is zzaeh outside zzaac, and zzabo is zzadm OR zzaac, which equals zzaeh OR zzaac.
        // zzael keeps the zzabo lanes outside zzze, flipped by zzaeh.
        this.state.zzadm = (this.state.zzaeh & ~this.state.zzaac);
        this.state.zzabo = this.state.zzadm | this.state.zzaac;
        this.state.zzael = (this.state.zzabo & ~this.state.zzze);
        this.state.zzael = this.state.zzaeh ^ this.state.zzael;
        // zzack, zzaej and zzaeg absorb zzael in turn, and zzaeg is then flipped by zzaab. zzaej
        // and zzafk receive the same zzadn OR zzaeg, and zzack and zzaex the same zzaeg AND NOT
        // zzadn.
        this.state.zzack = this.state.zzael ^ this.state.zzack;
        this.state.zzaej = this.state.zzack ^ this.state.zzaej;
        this.state.zzaeg = this.state.zzaej ^ this.state.zzaeg;
        this.state.zzaeg = this.state.zzaeg ^ this.state.zzaab;
        this.state.zzaej = this.state.zzadn | this.state.zzaeg;
        this.state.zzack = (this.state.zzaeg & ~this.state.zzadn);
        this.state.zzafk = this.state.zzadn | this.state.zzaeg;
        this.state.zzaex = (this.state.zzaeg & ~this.state.zzadn);
        this.state.zzabt = this.state.zzael ^ this.state.zzabt;
        // zzabo drops its zzze and zzaak lanes and is flipped by zzadx. It then becomes the zzzm
        // lanes outside the result.
        this.state.zzabo = (this.state.zzabo & ~this.state.zzze);
        this.state.zzabo = (this.state.zzabo & ~this.state.zzaak);
        this.state.zzabo = this.state.zzadx ^ this.state.zzabo;
        this.state.zzabo = (this.state.zzzm & ~this.state.zzabo);
        this.state.zzaen = this.state.zzadm ^ this.state.zzaen;
        this.state.zzaen |= this.state.zzaak;
        this.state.zzaen = this.state.zzze ^ this.state.zzaen;
        this.state.zzaen |= this.state.zzadd;
        // zzadx is reset to zzaeh XOR (zzze OR zzadm). zzacp reads zzaak AND zzadx before zzadx
        // drops its zzaak lanes.
        this.state.zzadx = this.state.zzze | this.state.zzadm;
        this.state.zzadx = this.state.zzaeh ^ this.state.zzadx;
        this.state.zzacp = this.state.zzaak & this.state.zzadx;
        this.state.zzacp = this.state.zzaey ^ this.state.zzacp;
        this.state.zzacp = (this.state.zzacp & ~this.state.zzadd);
        this.state.zzacp = this.state.zzaay ^ this.state.zzacp;
        this.state.zzadx = (this.state.zzadx & ~this.state.zzaak);
        this.state.zzadx = this.state.zzacv ^ this.state.zzadx;
        this.state.zzaen = this.state.zzadx ^ this.state.zzaen;
        // (zzadm AND NOT zzze) XOR zzadm keeps the zzadm lanes inside zzze. For example, zzadm
        // 0110 and zzze 0011 give 0100 XOR 0110 = 0010. The result is limited to zzaak and flipped
        // by zzadq.
        this.state.zzadx = (this.state.zzadm & ~this.state.zzze);
        this.state.zzadx = this.state.zzadm ^ this.state.zzadx;
        this.state.zzadx = (this.state.zzaak & this.state.zzadx);
        this.state.zzadx = this.state.zzadq ^ this.state.zzadx;
        // zzadv absorbs the zzadx term and becomes the zzzm lanes outside it. It then absorbs
        // zzacp before flipping zzaap.
        this.state.zzadv = this.state.zzadx ^ this.state.zzadv;
        this.state.zzadv = (this.state.zzzm & ~this.state.zzadv);
        this.state.zzadv = this.state.zzacp ^ this.state.zzadv;
        this.state.zzaap ^= this.state.zzadv;
        // Final masks of zzaap against zzaah. zzadv and zzadx hold zzaap outside zzaah, zzadq and
        // zzaay hold zzaap AND zzaah, and zzacp holds their XOR. With zzaap 1100 and zzaah 1010,
        // these are 0100, 1000 and 0110.
        this.state.zzadv = (this.state.zzaap & ~this.state.zzaah);
        this.state.zzacp = this.state.zzaah ^ this.state.zzaap;
        this.state.zzadx = (this.state.zzaap & ~this.state.zzaah);
        this.state.zzadq = (this.state.zzaap & this.state.zzaah);
        this.state.zzaay = (this.state.zzaap & this.state.zzaah);
        // zzabr is the last field written: zzacv XOR (zzze OR zzadm), where zzacv is still zzaeh
        // XOR zzaac.
        this.state.zzabr = this.state.zzze | this.state.zzadm;
        this.state.zzabr = this.state.zzacv ^ this.state.zzabr;
    }
    
    /**
     * Binds the zzca object that processBlock reads and writes, storing the reference as given.
     */
    private BitsliceTransform(zzca state) {
        this.state = state;
    }

    /** The marker argument is not used. */
    public BitsliceTransform(zzca state, AccessMarker marker) {
        // Delegates so that the private constructor stays the one place where the zzca reference
        // is assigned.
        this(state);
    }
}
